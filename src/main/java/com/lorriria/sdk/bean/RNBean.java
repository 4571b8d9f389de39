package com.lorriria.sdk.bean;

/**
 * Envelope of a React Native event ({"event": …, "data": …}); only the data is read.
 */
public class RNBean<T> {

    public T data;
}
