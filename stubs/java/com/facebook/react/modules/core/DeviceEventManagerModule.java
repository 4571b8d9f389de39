// Stand-in for React Native (com.facebook.react), not the real library: the JS components are not in this project.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

    /**
     * The JS module native code emits device events through (ReactContext.getJSModule).
     */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
