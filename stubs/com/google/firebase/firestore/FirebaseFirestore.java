/*
 * Stand-in for Cloud Firestore: a small in-memory replacement of the database server.
 * One process-wide store of documents by collection and id. When the system property
 * "firestore.data" names a JSON file of the form {"collection": {"docId": {"field": value}}},
 * its documents are loaded at the first getInstance(). Every call hands back a play-services
 * Task that completes on the main thread, as the real client's listeners run there.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    // collection -> document id -> fields
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            String file = System.getProperty("firestore.data");
            if (file != null) {
                instance.load(file);
            }
        }
        return instance;
    }

    private void load(String file) {
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), "UTF-8"));
            for (Iterator<String> c = root.keys(); c.hasNext(); ) {
                String collection = c.next();
                JSONObject documents = root.getJSONObject(collection);
                for (Iterator<String> d = documents.keys(); d.hasNext(); ) {
                    String id = d.next();
                    JSONObject fields = documents.getJSONObject(id);
                    Map<String, Object> data = new HashMap<>();
                    for (Iterator<String> f = fields.keys(); f.hasNext(); ) {
                        String field = f.next();
                        data.put(field, fields.isNull(field) ? null : fields.get(field));
                    }
                    write(collection, id, data);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load Firestore documents from " + file, e);
        }
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * Runs the function once; its updates are applied together after it returns, and not at all
     * when it throws (the exception then fails the Task).
     */
    public <TResult> Task<TResult> runTransaction(final Transaction.Function<TResult> updateFunction) {
        return Tasks.call(new Callable<TResult>() {
            @Override
            public TResult call() throws Exception {
                Transaction transaction = new Transaction(FirebaseFirestore.this);
                TResult result = updateFunction.apply(transaction);
                transaction.commit();
                return result;
            }
        });
    }

    /**
     * Empties the store.
     */
    public Task<Void> clearPersistence() {
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() {
                collections.clear();
                return null;
            }
        });
    }

    private Map<String, Map<String, Object>> documents(String collection) {
        Map<String, Map<String, Object>> documents = collections.get(collection);
        if (documents == null) {
            documents = new LinkedHashMap<>();
            collections.put(collection, documents);
        }
        return documents;
    }

    DocumentSnapshot snapshot(String collection, String id) {
        Map<String, Object> data = documents(collection).get(id);
        return new DocumentSnapshot(id, data == null ? null : new HashMap<>(data));
    }

    List<QueryDocumentSnapshot> snapshots(String collection) {
        List<QueryDocumentSnapshot> snapshots = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : documents(collection).entrySet()) {
            snapshots.add(new QueryDocumentSnapshot(document.getKey(), new HashMap<>(document.getValue())));
        }
        return snapshots;
    }

    void write(String collection, String id, Map<String, ?> data) {
        Map<String, Object> fields = new HashMap<>();
        for (Map.Entry<String, ?> field : data.entrySet()) {
            fields.put(field.getKey(), stored(field.getValue()));
        }
        documents(collection).put(id, fields);
    }

    void update(DocumentReference document, String field, Object value) throws FirebaseFirestoreException {
        existing(document).put(field, stored(value));
    }

    Map<String, Object> existing(DocumentReference document) throws FirebaseFirestoreException {
        Map<String, Object> fields = documents(document.collection).get(document.getId());
        if (fields == null) {
            throw new FirebaseFirestoreException("No document to update: " + document.collection + "/" + document.getId());
        }
        return fields;
    }

    /**
     * Whole numbers are kept as Long and decimals as Double, as the server keeps them.
     */
    private static Object stored(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}
