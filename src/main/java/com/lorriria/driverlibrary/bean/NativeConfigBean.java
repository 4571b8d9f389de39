/*
 * Engine switches parsed from JSON. gameVideoSkip is a Boolean, so an absent key stays null and
 * can be told apart from false.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 引擎配置（queryAppConfig 的 rhpStartUrl，queryGameInfo 的 data.nativeConfig）。
 */
public class NativeConfigBean {
    public boolean showFPS;
    public int fpsLogTime;
    public boolean disableNativeRender;
    public boolean clearCache;
    public long loadingTimeout;
    public boolean androidBtnBack;
    public Boolean gameVideoSkip;
    public boolean showDebug;
}
