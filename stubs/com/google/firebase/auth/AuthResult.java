/*
 * Stand-in for Firebase Authentication's sign-in result (see FirebaseAuth); the callers only
 * read whether the Task succeeded.
 */
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
