// Stand-in for React Native (com.facebook.react), not the real library: the JS components are not in this project.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * An array handed to JS.
 */
public class WritableArray {
    private final List<Object> mList = new ArrayList<>();

    public void pushMap(WritableMap map) {
        mList.add(map);
    }

    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mList) {
            list.add(WritableMap.plain(value));
        }
        return list;
    }

    @Override
    public String toString() {
        return toArrayList().toString();
    }
}
