/*
 * Adds a view to the activity's content frame at full width, pinned to the top, and removes it
 * from whatever parent holds it; whether it is shown is checked by looking up a view id.
 */
package com.lorriria.nw.global.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts a view (the guide card) at the top of the activity's content and takes it away again.
 */
public class ViewUtil {

    /**
     * True when any view with this id is found in the activity's hierarchy; attach itself never
     * checks it.
     */
    public static boolean isHasAttach(Activity activity, int viewId) {
        return activity.findViewById(viewId) != null;
    }

    public static void attach(Activity activity, View view) {
        // A view can have only one parent, so removing it first lets a view shown elsewhere be
        // moved here rather than making addView throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public static void detach(Activity activity, View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
