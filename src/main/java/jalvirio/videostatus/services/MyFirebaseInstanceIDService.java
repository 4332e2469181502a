package jalvirio.videostatus.services;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import jalvirio.videostatus.utils.AppConstant;

public class MyFirebaseInstanceIDService {

    /**
     * Writes the messaging token to the signed-in user's document, whose id is the user's email.
     */
    public static void updateToken(String token) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        FirebaseFirestore.getInstance().collection(AppConstant.User.USERS).document(user.getEmail())
                .update(AppConstant.User.FCM_TOKEN, token);
    }
}
