/*
 * Stand-in for Firebase Authentication (the sign-in service): signed out at start;
 * signInWithCredential signs in the user that the credential's token names (see AuthCredential)
 * and completes its Task on the main thread; a token that cannot be read fails the Task.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(final AuthCredential credential) {
        return Tasks.call(new Callable<AuthResult>() {
            @Override
            public AuthResult call() throws Exception {
                currentUser = credential.user();
                return new AuthResult();
            }
        });
    }

    public void signOut() {
        currentUser = null;
    }
}
