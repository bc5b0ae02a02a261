// Stand-in for Firebase Authentication: the signed-in user is firebase.uid, if set.
package com.google.firebase.auth;

public class FirebaseAuth {

    public static FirebaseAuth getInstance() {
        return new FirebaseAuth();
    }

    public FirebaseUser getCurrentUser() {
        String uid = System.getProperty("firebase.uid");
        return uid == null ? null : () -> uid;
    }
}
