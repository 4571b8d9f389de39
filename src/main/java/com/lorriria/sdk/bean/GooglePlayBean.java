package com.lorriria.sdk.bean;

/**
 * Body of the Google Play purchase verification: the purchase data and its signature.
 */
public class GooglePlayBean {

    private String signature;
    private String dataSignature;
    private String token;
    private String version;

    public GooglePlayBean(String signature, String dataSignature, String token, String version) {
        this.signature = signature;
        this.dataSignature = dataSignature;
        this.token = token;
        this.version = version;
    }
}
