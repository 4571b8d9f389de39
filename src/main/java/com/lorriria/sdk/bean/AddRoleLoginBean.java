/*
 * Holds the six values of a role login report, all set once by the constructor, with no accessors.
 * The level is a String, so a numeric level must be turned into text by the caller.
 */
package com.lorriria.sdk.bean;

/**
 * Body of the role login report.
 */
public class AddRoleLoginBean {

    private String appId;
    private String level;
    private String roleName;
    private String serverId;
    private String serverName;
    private String userId;

    /**
     * Swapping serverId and serverName still compiles but stores them reversed.
     */
    public AddRoleLoginBean(String appId, String level, String roleName, String serverId, String serverName, String userId) {
        this.appId = appId;
        this.level = level;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.userId = userId;
    }
}
