/*
 * A getter-only view of account and role data parsed from JSON. Every value is a String, including
 * ids and level, and a missing key comes back null.
 */
package com.lorriria.driverlibrary.bean;

public class Sdk2AdjustDataBean {
    public String game_id;
    public String channel_id;
    public String openid;
    public String token;
    public String account_id;
    public String role_id;
    public String server_id;
    public String server_index;
    /**
     * A level of 35 is read as the text "35".
     */
    public String role_lvl;

    public String getGame_id() {
        return game_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getOpenid() {
        return openid;
    }

    public String getToken() {
        return token;
    }

    public String getAccount_id() {
        return account_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_index() {
        return server_index;
    }

    public String getRole_lvl() {
        return role_lvl;
    }
}
