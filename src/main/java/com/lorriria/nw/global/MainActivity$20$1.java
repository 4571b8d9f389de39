package com.lorriria.nw.global;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The subclass keeps the List<String> type for Gson, which erasure would otherwise lose.
 */
class MainActivity$20$1 extends TypeToken<List<String>> {
    final ModoJConnectCallback outer;

    MainActivity$20$1(ModoJConnectCallback outer) {
        this.outer = outer;
    }
}
