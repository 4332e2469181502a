package jalvirio.videostatus;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app on this host, which has no Play services: Audience Network's advertising-id service
 * can't be bound, from the moment the app starts (its SDK binds from its own threads). The SDK
 * is also given an advertising id through its own test settings, so that none of its threads
 * binds the service between two tests, before this test's app has made the declaration.
 */
public class TestVideoStatusApplication extends VideoStatusApplication {

    @Override
    public void onCreate() {
        System.setProperty("fb.running_e2e", "true");
        System.setProperty("fb.e2e.idfa_override", "00000000-0000-0000-0000-000000000000");
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
