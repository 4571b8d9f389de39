package com.lorriria.sdk.bean;

/**
 * Body of the RN Google Play payment config query.
 */
public class GoogleOrderInitBean {

    private String notifyUrl;
    private String version;

    public GoogleOrderInitBean(String notifyUrl, String version) {
        this.notifyUrl = notifyUrl;
        this.version = version;
    }
}
