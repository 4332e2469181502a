/*
 * Stand-in for Cloud Firestore's transaction (see FirebaseFirestore): reads go to the store, updates
 * wait until the function has returned and are then applied together.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class Transaction {

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore firestore;
    private final List<DocumentReference> documents = new ArrayList<>();
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public DocumentSnapshot get(DocumentReference document) {
        return firestore.snapshot(document.collection, document.getId());
    }

    public Transaction update(DocumentReference document, String field, Object value) {
        documents.add(document);
        fields.add(field);
        values.add(value);
        return this;
    }

    /**
     * Applies every update, or none when one of the documents is missing.
     */
    void commit() throws FirebaseFirestoreException {
        for (DocumentReference document : documents) {
            firestore.existing(document);
        }
        for (int i = 0; i < documents.size(); i++) {
            firestore.update(documents.get(i), fields.get(i), values.get(i));
        }
    }
}
