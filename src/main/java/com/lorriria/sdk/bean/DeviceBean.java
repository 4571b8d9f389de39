package com.lorriria.sdk.bean;

import com.adjust.sdk.AdjustAttribution;

/**
 * Body of the device posts. postDeviceRN fills it as (deviceId, platform, version, sdkVersion,
 * pushType, area, serviceName); deviceActiveRN passes the app id first and the phone factory sixth.
 */
public class DeviceBean {

    private String deviceId;
    private String platform;
    private String version;
    private String sdkVersion;
    private int pushType;
    private String area;
    private String serviceName;
    private AdjustAttribution attribution;
    private String sysLanguage;

    public DeviceBean(String deviceId, String platform, String version, String sdkVersion, int pushType, String area, String serviceName) {
        this.deviceId = deviceId;
        this.platform = platform;
        this.version = version;
        this.sdkVersion = sdkVersion;
        this.pushType = pushType;
        this.area = area;
        this.serviceName = serviceName;
    }

    public DeviceBean(String deviceId, String platform, String version, String sdkVersion, int pushType, String area, String serviceName,
                      AdjustAttribution attribution, String sysLanguage) {
        this(deviceId, platform, version, sdkVersion, pushType, area, serviceName);
        this.attribution = attribution;
        this.sysLanguage = sysLanguage;
    }
}
