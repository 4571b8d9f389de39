/*
 * Collects eight device and package details for a chat, each set through its own setter on an
 * empty instance. Every field is a String, so numeric details must be turned into text by the
 * caller, and fields never set stay null.
 */
package com.lorriria.sdk.bean;

/**
 * Device and package details sent with a customer-service chat.
 */
public class ExtraBean {

    private String packageId;
    private String packageVersion;
    private String deviceId;
    private String deviceName;
    private String memoryState;
    private String networkType;
    private String phoneSystemLang;
    private String phoneSystemVersion;

    /**
     * The empty constructor and the per-field setters let values be filled one by one as each
     * becomes available; there are no getters.
     */
    public ExtraBean() {
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMemoryState(String memoryState) {
        this.memoryState = memoryState;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setPhoneSystemLang(String phoneSystemLang) {
        this.phoneSystemLang = phoneSystemLang;
    }

    public void setPhoneSystemVersion(String phoneSystemVersion) {
        this.phoneSystemVersion = phoneSystemVersion;
    }
}
