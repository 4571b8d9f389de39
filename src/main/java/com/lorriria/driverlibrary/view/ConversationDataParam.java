/*
 * A nested holder for user, role and device details. The nested classes are static, so Gson can
 * build them without an outer instance. Every value is a String except isH5, which stays 0 until
 * it is set.
 */
package com.lorriria.driverlibrary.view;

/**
 * 客服会话页的参数（Gson 序列化后放进地址）。
 */
public class ConversationDataParam {
    public GameUser gameUser;
    public GameUserRole gameUserRole;
    public Extra extra;
    public int isH5;

    public static class GameUser {
        public String id;
        public String gameId;
        public String gameAppId;
        public String sdkUserId;
        public String sdkOpenId;
        public String userType;
        public String isVip;
        public String channelName;
        public String channelId;
        public String language;
        public String sysLanguage;
    }

    public static class GameUserRole {
        public String id;
        public String gameId;
        public String roleId;
        public String roleName;
        public String serverId;
        public String serverIndex;
        public String serverName;
        public String vipLevel;
        public String gameName;
    }

    public static class Extra {
        public String packageVersion;
        public String deviceId;
        public String deviceName;
        /**
         * Plain text, so a formatted value such as one from CommonUtil.formatMemory fits here.
         */
        public String memoryState;
        public String networkType;
        public String phoneSystemLang;
        public String phoneSystemVersion;
    }
}
