/*
 * Stand-in for the Google Ad Manager request (see com.google.android.gms.ads.MobileAds).
 */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
