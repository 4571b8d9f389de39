// Stand-in for React Native (com.facebook.react), not the real library: the JS components are not in this project.
package com.facebook.react.modules.core;

/**
 * Called when the React side does not handle a back press itself.
 */
public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
