package com.lorriria.sdk.bean;

/**
 * Body of the message switch query.
 */
public class VersionBean {

    private String version;

    public VersionBean(String version) {
        this.version = version;
    }
}
