// Stand-in for react-native-gesture-handler 1.x (com.swmansion.gesturehandler), not the real library:
// the JS components are not in this project.
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

/**
 * A root view whose touches the gesture handler would see first; here a plain ReactRootView.
 */
public class RNGestureHandlerEnabledRootView extends ReactRootView {

    public RNGestureHandlerEnabledRootView(Context context) {
        super(context);
    }
}
