/*
 * Stand-in for Cloud Firestore's exception (see FirebaseFirestore): the failure of a call.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
