// Stand-in for Firebase's Timestamp (Cloud Firestore).
package com.google.firebase;

public final class Timestamp {

    public static Timestamp now() {
        return new Timestamp();
    }
}
