package com.lorriria.sdk.bean;

/**
 * Country codes of one device from each source, for the pack client log.
 */
public class CountryBean {

    public String packageName;
    public String cdma;
    public String config;
    public String network;
    public String sim;
    public String device;
}
