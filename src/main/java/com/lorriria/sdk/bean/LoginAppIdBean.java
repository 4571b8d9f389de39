package com.lorriria.sdk.bean;

/**
 * Body of the login by app id; the user token travels beside it.
 */
public class LoginAppIdBean {

    private String appId;
    private String platform;
    private long timestamp;
    private String signs;
    private String version;

    public LoginAppIdBean(String appId, String platform, long timestamp, String signs, String version) {
        this.appId = appId;
        this.platform = platform;
        this.timestamp = timestamp;
        this.signs = signs;
        this.version = version;
    }
}
