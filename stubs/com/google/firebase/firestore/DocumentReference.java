/*
 * Stand-in for Cloud Firestore's document reference (see FirebaseFirestore): reads and writes one
 * document of the in-memory store.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.Callable;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.call(new Callable<DocumentSnapshot>() {
            @Override
            public DocumentSnapshot call() {
                return firestore.snapshot(collection, id);
            }
        });
    }

    /**
     * Replaces the whole document.
     */
    public Task<Void> set(final Map<String, Object> data) {
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() {
                firestore.write(collection, id, data);
                return null;
            }
        });
    }

    /**
     * Sets one field; fails when the document does not exist.
     */
    public Task<Void> update(final String field, final Object value) {
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() throws FirebaseFirestoreException {
                // The field name is used as one key, so "a.b" becomes a top-level field; the real
                // update reads dots as a path into nested maps.
                firestore.update(DocumentReference.this, field, value);
                return null;
            }
        });
    }
}
