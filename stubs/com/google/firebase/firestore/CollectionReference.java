// Stand-in for Cloud Firestore's CollectionReference: documents stay in memory.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionReference {

    public final List<Map<String, Object>> documents = new ArrayList<>();

    public Task<DocumentReference> add(Map<String, Object> data) {
        documents.add(new HashMap<>(data));
        // Unlike Firestore, no document ID is assigned; the task is already complete.
        return Tasks.forResult(new DocumentReference());
    }
}
