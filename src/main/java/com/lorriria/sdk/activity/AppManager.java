package com.lorriria.sdk.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the SDK's open screens (each ModoReactBaseActivity adds itself on create and leaves on destroy).
 */
public class AppManager {
    private static final List<Activity> sActivities = new ArrayList<>();

    static void addActivity(Activity activity) {
        sActivities.add(activity);
    }

    static void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    /**
     * The SDK screen opened last, or null when none is open.
     */
    public static Activity currentActivity() {
        return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
    }
}
