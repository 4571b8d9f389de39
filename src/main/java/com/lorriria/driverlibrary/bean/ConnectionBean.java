/*
 * A plain data holder for one request; getCmd returns the command that picks the handler.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 游戏发来的一条请求：cmd 决定回调，callbackId 让应答找回请求，data/jsonData 是参数。
 */
public class ConnectionBean {
    public int cmd;
    public String callbackId;
    public String data;
    public String jsonData;
    public boolean isAgree;

    public int getCmd() {
        return cmd;
    }
}
