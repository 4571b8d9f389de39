/*
 * A mutable holder for device details that is filled through its setters. Every field is a String,
 * including RAM and screen size, so numeric values must be turned into text before they are set.
 */
package com.lorriria.driverlibrary.bean;

/**
 * doJsReady 应答里的设备信息（键与 InitHttp 的 equipmentInfo 相同）。
 */
public class ModoEquipmentInfoBean {
    public String equipmentModel;
    public String equipmentBrand;
    public String deviceId;
    public String os;
    public String osVersion;
    public String cpuType;
    /**
     * Takes ready-formatted text, such as the string that DeviceUtil.getDeviceRam returns.
     */
    public String ram;
    /**
     * Height and width are text, so a pixel count of 2340 is stored as "2340".
     */
    public String screenHeight;
    public String screenWidth;
    /**
     * Text labels such as those from DeviceUtil.getDeviceNetworkType fit here.
     */
    public String netWorkType;
    public String pushDeviceId;

    public void setEquipmentModel(String equipmentModel) {
        this.equipmentModel = equipmentModel;
    }

    public void setEquipmentBrand(String equipmentBrand) {
        this.equipmentBrand = equipmentBrand;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setCpuType(String cpuType) {
        this.cpuType = cpuType;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setNetWorkType(String netWorkType) {
        this.netWorkType = netWorkType;
    }

    public void setPushDeviceId(String pushDeviceId) {
        this.pushDeviceId = pushDeviceId;
    }
}
