// Stand-in for React Native (com.facebook.react), not the real library: the JS components are not in this project.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The React context. There is no JS here, so what native emits to JS is recorded in {@link #emitted}
 * as {eventName, data} pairs, where the start example or a test reads it.
 */
public class ReactContext extends ContextWrapper {
    public final List<Object[]> emitted = Collections.synchronizedList(new ArrayList<>());

    public ReactContext(Context base) {
        super(base);
    }

    public void emit(String eventName, Object data) {
        emitted.add(new Object[]{eventName, data});
    }

    /**
     * The only JS module of the stand-in is the device event emitter, which emits into this context.
     */
    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        return (T) (DeviceEventManagerModule.RCTDeviceEventEmitter) this::emit;
    }
}
