package jalvirio.videostatus;

/**
 * The app on this host, which has no Play services: Audience Network is given an advertising id
 * through its own test settings, from the moment the app starts, so that none of its threads binds
 * the advertising-id service (Robolectric would connect it, with no service behind it).
 */
public class TestVideoStatusApplication extends VideoStatusApplication {

    @Override
    public void onCreate() {
        System.setProperty("fb.running_e2e", "true");
        System.setProperty("fb.e2e.idfa_override", "00000000-0000-0000-0000-000000000000");
        super.onCreate();
    }
}
