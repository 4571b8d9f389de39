package com.lorriria.sdk.bean;

/**
 * Common answer envelope of the SDK server: status 0 means success, msg carries the message
 * (or a switch value such as "open"), data the payload.
 */
public class ModoBaseJson<T> {

    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
