/*
 * Holds loading details that accompany an engine error report. With no naming annotations, Gson
 * uses these private field names directly as the JSON keys.
 */
package com.lorriria.sdk.postLog;

import java.util.List;

/**
 * 引擎错误上报时附带的加载信息（Gson 序列化）
 */
public class OtherMessageBean {

    private boolean writeExtPermission;
    private String preloadPath;
    private String loadMode;
    private String loadZip;
    private String unzip;
    private String runModels;
    private boolean closeLoading;
    private List<String> preloadFiles;
    private List<String> zipFiles;

    /**
     * Stores both lists as given without copying them, so later changes made by the caller show up
     * in the serialized output.
     */
    public OtherMessageBean(boolean writeExtPermission, String preloadPath, String loadMode, String loadZip, String unzip,
                            String runModels, boolean closeLoading, List<String> preloadFiles, List<String> zipFiles) {
        this.writeExtPermission = writeExtPermission;
        this.preloadPath = preloadPath;
        this.loadMode = loadMode;
        this.loadZip = loadZip;
        this.unzip = unzip;
        this.runModels = runModels;
        this.closeLoading = closeLoading;
        this.preloadFiles = preloadFiles;
        this.zipFiles = zipFiles;
    }
}
