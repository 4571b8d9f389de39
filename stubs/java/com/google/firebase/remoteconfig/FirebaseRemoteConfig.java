// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), not the real library: there
// is no Firebase server, so a fetch succeeds with nothing new (result false) and values come from the
// defaults XML (<entry><key>..</key><value>..</value></entry>) unless a test puts remote ones in values.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    public final Map<String, String> defaults = new HashMap<>();
    public final Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
            return new Task<>(null, null);
        } catch (Exception e) {
            return new Task<>(null, e);
        }
    }

    public Task<Boolean> fetchAndActivate() {
        return new Task<>(false, null);
    }

    public boolean getBoolean(String key) {
        String value = values.containsKey(key) ? values.get(key) : defaults.get(key);
        return value != null && value.matches("(?i)1|true|t|yes|y|on");
    }
}
