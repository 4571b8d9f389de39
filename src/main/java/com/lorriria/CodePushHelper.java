package com.lorriria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 原生与 RN 热更新之间的信号：配置应答到达时发出 "READY_FOR_RN_CODE_PUSH"（附热更包配置）。
 * 事件的最后一次数据会保留，晚订阅的一方也能收到
 */
public class CodePushHelper {

    public static final Emitter emitter = new Emitter();

    public interface Listener {
        void onEvent(Object payload);
    }

    public static class Emitter {
        private final Map<String, Object> mLast = new HashMap<>();
        private final Map<String, List<Listener>> mListeners = new HashMap<>();

        public synchronized void emit(String event, Object payload) {
            mLast.put(event, payload);
            List<Listener> listeners = mListeners.get(event);
            if (listeners != null) {
                for (Listener listener : listeners) {
                    listener.onEvent(payload);
                }
            }
        }

        public synchronized void on(String event, Listener listener) {
            mListeners.computeIfAbsent(event, k -> new ArrayList<>()).add(listener);
            if (mLast.containsKey(event)) {
                listener.onEvent(mLast.get(event));
            }
        }
    }
}
