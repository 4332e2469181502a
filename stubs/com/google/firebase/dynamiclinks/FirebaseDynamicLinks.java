/*
 * Stand-in for Firebase Dynamic Links: a small working replacement. getDynamicLink reads the deep
 * link that the intent's data carries: its "link" query parameter, or, for a short link made
 * here, the link it was made for; any other intent gives null data. Short links are
 * https://<domain>/<new code> and are remembered for the life of the process.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    // short link -> deep link
    private final Map<String, Uri> shortLinks = new HashMap<>();

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    public Task<PendingDynamicLinkData> getDynamicLink(final Intent intent) {
        return Tasks.call(new Callable<PendingDynamicLinkData>() {
            @Override
            public PendingDynamicLinkData call() {
                Uri data = intent == null ? null : intent.getData();
                if (data == null || !data.isHierarchical()) {
                    return null;
                }
                Uri deepLink = shortLinks.get(data.toString());
                String link = data.getQueryParameter("link");
                if (deepLink == null && link != null) {
                    deepLink = Uri.parse(link);
                }
                return deepLink == null ? null : new PendingDynamicLinkData(deepLink);
            }
        });
    }

    Uri shorten(Uri deepLink, String domain) {
        Uri shortLink = Uri.parse("https://" + domain + "/" + UUID.randomUUID().toString().substring(0, 8));
        shortLinks.put(shortLink.toString(), deepLink);
        return shortLink;
    }
}
