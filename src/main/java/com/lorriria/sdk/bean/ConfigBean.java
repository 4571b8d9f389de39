/*
 * A query body that starts empty and is filled through setters, and it has no getters. Any String
 * setter left uncalled leaves its field null.
 */
package com.lorriria.sdk.bean;

/**
 * Body of the RN config and Google Play init queries.
 */
public class ConfigBean {

    private String appId;
    private String area;
    private String platform;
    /**
     * An int, so an unset clid holds 0 rather than null.
     */
    private int clid;
    private String version;

    public ConfigBean() {
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setClid(int clid) {
        this.clid = clid;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
