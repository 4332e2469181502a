package jalvirio.videostatus.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

public class Utility {

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Milliseconds since the epoch, which is the same instant in every time zone.
     */
    public static long getUTCTime() {
        return System.currentTimeMillis();
    }

    /**
     * The SIM's country code, else the network's, as the system gives it (ISO 3166 two letters,
     * usually lower case); null when neither is known.
     */
    public static String getUserCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = telephonyManager.getSimCountryIso();
        if (simCountry != null && !simCountry.equals("")) {
            return simCountry;
        }
        String networkCountry = telephonyManager.getNetworkCountryIso();
        if (networkCountry != null && !networkCountry.equals("")) {
            return networkCountry;
        }
        return null;
    }
}
