/*
 * Stand-in for the Google Mobile Ads SDK (AdMob): there is no ad service, so no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
