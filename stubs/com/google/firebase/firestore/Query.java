/*
 * Stand-in for Cloud Firestore's query (see FirebaseFirestore), run over the in-memory store as
 * the server runs it: filters, then the orderBy fields in sequence (a document lacking an ordered
 * field is left out; ties go by document id), then startAfter, then limit. Values compare by type
 * (booleans, then numbers, then strings) and within a type by value.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class Query {

    public enum Direction {
        ASCENDING, DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collection;
    private final List<String> filterFields = new ArrayList<>();
    private final List<Object> filterValues = new ArrayList<>();
    // true for whereEqualTo, false for whereGreaterThanOrEqualTo
    private final List<Boolean> filterEqual = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> orderDirections = new ArrayList<>();
    private long limit = -1;
    private DocumentSnapshot startAfter;

    Query(FirebaseFirestore firestore, String collection) {
        this.firestore = firestore;
        this.collection = collection;
    }

    private Query copy() {
        Query query = new Query(firestore, collection);
        query.filterFields.addAll(filterFields);
        query.filterValues.addAll(filterValues);
        query.filterEqual.addAll(filterEqual);
        query.orderFields.addAll(orderFields);
        query.orderDirections.addAll(orderDirections);
        query.limit = limit;
        query.startAfter = startAfter;
        return query;
    }

    private Query where(String field, boolean equal, Object value) {
        Query query = copy();
        query.filterFields.add(field);
        query.filterValues.add(value);
        query.filterEqual.add(equal);
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, true, value);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(field, false, value);
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orderFields.add(field);
        query.orderDirections.add(direction);
        return query;
    }

    /**
     * A negative limit means no limit and zero gives an empty result in this stub, while Firestore
     * throws an IllegalArgumentException for any limit below one.
     */
    public Query limit(long limit) {
        Query query = copy();
        query.limit = limit;
        return query;
    }

    /**
     * Starts the results right after that document's place in this query's ordering.
     */
    public Query startAfter(DocumentSnapshot snapshot) {
        Query query = copy();
        query.startAfter = snapshot;
        return query;
    }

    public Task<QuerySnapshot> get() {
        return Tasks.call(new Callable<QuerySnapshot>() {
            @Override
            public QuerySnapshot call() {
                return new QuerySnapshot(run());
            }
        });
    }

    private List<QueryDocumentSnapshot> run() {
        List<QueryDocumentSnapshot> documents = firestore.snapshots(collection);
        for (Iterator<QueryDocumentSnapshot> i = documents.iterator(); i.hasNext(); ) {
            if (!matches(i.next())) {
                i.remove();
            }
        }
        Comparator<DocumentSnapshot> order = new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                return Query.this.compare(a, b);
            }
        };
        Collections.sort(documents, order);
        if (startAfter != null) {
            for (Iterator<QueryDocumentSnapshot> i = documents.iterator(); i.hasNext(); ) {
                if (compare(i.next(), startAfter) <= 0) {
                    i.remove();
                }
            }
        }
        if (limit >= 0 && documents.size() > limit) {
            documents = new ArrayList<>(documents.subList(0, (int) limit));
        }
        return documents;
    }

    private boolean matches(DocumentSnapshot document) {
        for (int i = 0; i < filterFields.size(); i++) {
            String field = filterFields.get(i);
            if (!document.data.containsKey(field)) {
                return false;
            }
            Object value = document.data.get(field);
            Object wanted = filterValues.get(i);
            if (rank(value) != rank(wanted)) {
                return false;
            }
            int c = compareValues(value, wanted);
            if (filterEqual.get(i) ? c != 0 : c < 0) {
                return false;
            }
        }
        for (String field : orderFields) {
            if (!document.data.containsKey(field)) {
                return false;
            }
        }
        return true;
    }

    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        boolean descending = false;
        for (int i = 0; i < orderFields.size(); i++) {
            descending = orderDirections.get(i) == Direction.DESCENDING;
            int c = compareValues(a.data.get(orderFields.get(i)), b.data.get(orderFields.get(i)));
            if (c != 0) {
                return descending ? -c : c;
            }
        }
        // The document id breaks ties, in the direction of the last orderBy.
        int c = a.getId().compareTo(b.getId());
        return descending ? -c : c;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        return value instanceof String ? 3 : 4;
    }

    private static int compareValues(Object a, Object b) {
        int c = rank(a) - rank(b);
        if (c != 0) {
            return c;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return ((Long) a).compareTo((Long) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            // Strings compare by UTF-16 code units here, while Firestore orders them by their
            // UTF-8 bytes, so the order can differ for some characters outside the Basic
            // Multilingual Plane.
            return ((String) a).compareTo((String) b);
        }
        // Values of any other type, such as timestamps, maps or references, count as equal here,
        // unlike Firestore, which orders them by value.
        return 0;
    }
}
