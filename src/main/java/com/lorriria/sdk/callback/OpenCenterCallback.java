package com.lorriria.sdk.callback;

/**
 * Told when the personal centre closes.
 */
public interface OpenCenterCallback {
    void close();
}
