// Stand-in for Firebase Analytics (com.google.firebase.analytics), not the real library: nothing is
// sent; logged events and user properties are kept in memory. As in the real one, an event whose name
// is not 1-40 letters, digits or underscores starting with a letter is dropped.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    /** Logged events: {name, Bundle or null}. */
    public final List<Object[]> events = new ArrayList<>();
    public final Map<String, String> userProperties = new HashMap<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        if (name != null && name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) {
            events.add(new Object[]{name, params});
        }
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }
}
