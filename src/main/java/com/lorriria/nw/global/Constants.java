package com.lorriria.nw.global;

/**
 * Names the ad and bind-email answers of ModoJConnectCallback report with.
 */
public class Constants {
    // 激励视频上报类型
    public static final String LOADSUCCESS = "load_success";
    public static final String LOADFAIL = "load_fail";
    public static final String VIDEOSTART = "video_start";
    public static final String VIDEOSOURCEFAIL = "video_source_fail";
    public static final String VIDEO_OPEN_FAIL = "video open fail";
    public static final String PARAMETER_ERROR = "parameter error";
    // Firebase 事件名前缀，后接错误码
    public static final String FIREBASE_Fail = "reward_video_fail_";
    // 绑定邮箱页面成功时的事件码
    public static final String BIND_EMAIL = "bindEmail";
}
