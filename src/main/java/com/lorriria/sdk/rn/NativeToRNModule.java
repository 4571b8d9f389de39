/*
 * Sends native events to the React Native JavaScript side through the RCTDeviceEventEmitter of the
 * given context.
 */
package com.lorriria.sdk.rn;

import android.util.Log;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 原生发给 RN 的消息，JS 侧监听事件 "NativeToRN"
 */
public class NativeToRNModule {

    public static final String EVENT_NAME = "NativeToRN";

    /**
     * RN 还没有就绪（reactContext 为 null）时消息丢弃
     */
    public static void sendMsg(ReactContext reactContext, WritableMap data) {
        if (reactContext == null) {
            Log.e("NativeToRNModule", "sendMsg: react context not ready, dropped " + data);
            return;
        }
        // Every payload goes out under the same event name, so JS listeners must tell messages
        // apart by the contents of the map.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT_NAME, data);
    }
}
