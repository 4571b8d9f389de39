/*
 * Holds the latest payload per event name in one shared Emitter; emit replaces any earlier value,
 * and readers use the public last map.
 */
package com.lorriria;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生与 RN 热更新之间的信号：配置应答到达时发出 "READY_FOR_RN_CODE_PUSH"（附热更包配置）。
 * 每个事件保留最后一次数据，供 RN 一侧读取
 */
public class CodePushHelper {

    public static final Emitter emitter = new Emitter();

    public static class Emitter {
        public final Map<String, Object> last = new HashMap<>();

        public synchronized void emit(String event, Object payload) {
            last.put(event, payload);
        }
    }
}
