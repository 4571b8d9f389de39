/*
 * Gson type token whose subclass captures List<String>, so JSON arrays deserialize into string
 * lists.
 */
package com.lorriria.nw.global;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListType extends TypeToken<List<String>> {
    final ModoJConnectCallback outer;

    StringListType(ModoJConnectCallback outer) {
        this.outer = outer;
    }
}
