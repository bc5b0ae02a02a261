// Stand-in for Firebase Authentication's FirebaseUser.
package com.google.firebase.auth;

public interface FirebaseUser {
    String getUid();
}
