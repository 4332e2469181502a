/*
 * Stand-in for the Google Mobile Ads request (see MobileAds).
 */
package com.google.android.gms.ads;

public final class AdRequest {

    /** The request was answered, but with no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
