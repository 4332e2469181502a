/*
 * Stand-in for Firebase Dynamic Links' link builder (see FirebaseDynamicLinks).
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;

public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class Builder {

        private final FirebaseDynamicLinks dynamicLinks;
        private Uri link;
        private String domain;

        Builder(FirebaseDynamicLinks dynamicLinks) {
            this.dynamicLinks = dynamicLinks;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        /**
         * The Android parameters only send a device without the app to its store page, which this
         * stand-in has no part in.
         */
        public Builder setAndroidParameters(AndroidParameters parameters) {
            return this;
        }

        /**
         * The real builder asks the Dynamic Links server for the short link; here it is made
         * within the process, so it never needs the network.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return Tasks.call(new Callable<ShortDynamicLink>() {
                @Override
                public ShortDynamicLink call() {
                    return new ShortDynamicLink(dynamicLinks.shorten(link, domain));
                }
            });
        }
    }

    public static final class AndroidParameters {

        private AndroidParameters() {
        }

        public static final class Builder {

            /**
             * The package name is dropped; the real builder puts it into the link.
             */
            public Builder(String packageName) {
            }

            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }
}
