/*
 * Stand-in for Firebase Authentication's Facebook provider (see FirebaseAuth and AuthCredential):
 * the credential carries the Facebook access token.
 */
package com.google.firebase.auth;

public class FacebookAuthProvider {

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(accessToken);
    }
}
