// Stand-in for Cloud Firestore: one collection a path, kept in memory.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static final Map<String, CollectionReference> COLLECTIONS = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return new FirebaseFirestore();
    }

    public CollectionReference collection(String path) {
        return COLLECTIONS.computeIfAbsent(path, p -> new CollectionReference());
    }
}
