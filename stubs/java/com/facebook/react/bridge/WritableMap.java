// Stand-in for React Native (com.facebook.react), not the real library: the JS components are not in this project.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map handed to JS, kept in insertion order.
 */
public class WritableMap {
    private final LinkedHashMap<String, Object> mMap = new LinkedHashMap<>();

    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    public void putArray(String key, WritableArray value) {
        mMap.put(key, value);
    }

    /**
     * Nested maps and arrays come back as HashMap and ArrayList, as the real ReadableMap does.
     */
    public HashMap<String, Object> toHashMap() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : mMap.entrySet()) {
            map.put(entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    static Object plain(Object value) {
        if (value instanceof WritableMap) {
            return ((WritableMap) value).toHashMap();
        }
        if (value instanceof WritableArray) {
            return ((WritableArray) value).toArrayList();
        }
        return value;
    }

    @Override
    public String toString() {
        return toHashMap().toString();
    }
}
