/*
 * Holds the app's cloud-to-device messaging permission name as a constant.
 */
package jalvirio.videostatus;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.jalvirio.vidstatus.status.permission.C2D_MESSAGE";
    }
}
