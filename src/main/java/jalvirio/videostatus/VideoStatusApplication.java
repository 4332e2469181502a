package jalvirio.videostatus;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

/**
 * Initialises Firebase and the Facebook SDK at start, since no content provider does it for them
 * under every host.
 */
public class VideoStatusApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
