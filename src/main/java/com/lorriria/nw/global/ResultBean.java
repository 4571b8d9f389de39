package com.lorriria.nw.global;

/**
 * Server answer wrapper: status, message and data.
 */
public class ResultBean<T> {
    public int status;
    public String msg;
    public T data;
}
