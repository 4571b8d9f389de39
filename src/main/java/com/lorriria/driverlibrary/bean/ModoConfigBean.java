/*
 * Gson target with a numeric status, a message and an untyped data payload.
 */
package com.lorriria.driverlibrary.bean;

/**
 * queryConfig 的应答。
 */
public class ModoConfigBean {
    public int status;
    public String msg;
    public Object data;
}
