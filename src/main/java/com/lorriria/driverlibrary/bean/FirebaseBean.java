package com.lorriria.driverlibrary.bean;

/**
 * 游戏上报的 Firebase 事件；param 由 Gson 解析成 Map。
 */
public class FirebaseBean {
    public String evenCode;
    public String platform;
    public Object param;
}
