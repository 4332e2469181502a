/*
 * Stand-in for Cloud Firestore's collection reference (see FirebaseFirestore): a query over the
 * whole collection that also makes document references and adds documents.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection);
    }

    /**
     * A reference to a new document with a random id.
     */
    public DocumentReference document() {
        return document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collection, documentPath);
    }

    public Task<DocumentReference> add(final Map<String, Object> data) {
        final DocumentReference document = document();
        return Tasks.call(new Callable<DocumentReference>() {
            @Override
            public DocumentReference call() {
                firestore.write(collection, document.getId(), data);
                return document;
            }
        });
    }
}
