package com.lorriria.nw.global;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The subclass keeps the List<String> type for Gson, which erasure would otherwise lose.
 */
class MainActivity$20$1 extends TypeToken<List<String>> {
    final MainActivity$20 outer;

    MainActivity$20$1(MainActivity$20 outer) {
        this.outer = outer;
    }
}
