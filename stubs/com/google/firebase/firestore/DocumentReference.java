// Stand-in for Cloud Firestore's DocumentReference.
package com.google.firebase.firestore;

public class DocumentReference {
}
