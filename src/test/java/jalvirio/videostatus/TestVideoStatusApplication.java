package jalvirio.videostatus;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app on this host, which has no Play services: Audience Network's advertising-id service
 * can't be bound, from the moment the app starts (its SDK binds from its own threads).
 */
public class TestVideoStatusApplication extends VideoStatusApplication {

    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
