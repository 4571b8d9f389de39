// Stand-in for Unity Ads (com.unity3d.ads.metadata), not the real library: commit() keeps the set
// values in committed, where the ad SDK would read them.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    public static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> entries = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        entries.put(key, value);
        return true;
    }

    public void commit() {
        committed.putAll(entries);
    }
}
