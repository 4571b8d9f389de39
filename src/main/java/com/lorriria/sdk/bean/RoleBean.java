package com.lorriria.sdk.bean;

/**
 * Body of the RN role upload; the role name travels beside it.
 */
public class RoleBean {

    private String roleId;
    private String appId;
    private String version;
    private int roleLevel;
    private String serverId;
    private String platform;

    public RoleBean(String roleId, String appId, String version, int roleLevel, String serverId, String platform) {
        this.roleId = roleId;
        this.appId = appId;
        this.version = version;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.platform = platform;
    }
}
