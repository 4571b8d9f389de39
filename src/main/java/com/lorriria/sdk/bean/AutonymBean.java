package com.lorriria.sdk.bean;

/**
 * Real-name certification result: the SDK code, the certification uuid and the user.
 */
public class AutonymBean {

    private String sdkCode;
    private String uuid;
    private String userId;

    public String getSdkCode() {
        return sdkCode;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUserId() {
        return userId;
    }
}
