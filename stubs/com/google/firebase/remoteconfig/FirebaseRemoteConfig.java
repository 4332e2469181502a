/*
 * Stand-in for Firebase Remote Config: a small working replacement. setDefaults reads the XML
 * defaults resource (<defaultsMap><entry><key>K</key><value>V</value></entry>...</defaultsMap>).
 * fetch takes the server's values from the JSON object file ({"KEY": value}) that the system
 * property "remoteconfig.data" names, else none; activateFetched makes them the values read.
 * A value is the activated one, else the default, else 0 / "" / false.
 */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> activated = new HashMap<>();
    // null until a fetch brings values, and again once they are activated
    private Map<String, String> fetched;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Developer mode only lifts the real service's fetch throttling, which this stand-in has not.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public void setDefaults(int resourceId) {
        defaults.clear();
        XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("entry".equals(parser.getName())) {
                        defaults.put(key, value);
                        key = null;
                        value = "";
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read the Remote Config defaults", e);
        } finally {
            parser.close();
        }
    }

    /**
     * The cacheExpirationSeconds argument is ignored, and each call rereads the file, unlike
     * Firebase, which reuses values fetched within that time.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Map<String, String> values = new HashMap<>();
                String file = System.getProperty("remoteconfig.data");
                if (file != null) {
                    JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), "UTF-8"));
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        values.put(key, json.getString(key));
                    }
                }
                fetched = values;
                return null;
            }
        });
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        activated = fetched;
        fetched = null;
        return true;
    }

    private String value(String key) {
        return activated.containsKey(key) ? activated.get(key) : defaults.get(key);
    }

    public long getLong(String key) {
        String value = value(key);
        return value == null ? 0L : Long.parseLong(value.trim());
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String value = value(key);
        return value != null && value.trim().matches("(?i)1|true|t|yes|y|on");
    }
}
