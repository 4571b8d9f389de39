package com.lorriria.sdk.bean;

import java.util.Map;

/**
 * Body of the common (launch) report: session, ids and the device fields of the report.
 */
public class CommonBean {

    private String session0;
    private String appId;
    private String deviceId;
    private String platform;
    private String version;
    private Map<String, Object> params;

    public CommonBean(String session0, String appId, String deviceId, String platform, String version, Map<String, Object> params) {
        this.session0 = session0;
        this.appId = appId;
        this.deviceId = deviceId;
        this.platform = platform;
        this.version = version;
        this.params = params;
    }
}
