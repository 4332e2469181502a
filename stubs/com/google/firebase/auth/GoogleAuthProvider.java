/*
 * Stand-in for Firebase Authentication's Google provider (see FirebaseAuth and AuthCredential):
 * the credential carries the Google ID token, or the access token when there is no ID token.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken != null ? idToken : accessToken);
    }
}
