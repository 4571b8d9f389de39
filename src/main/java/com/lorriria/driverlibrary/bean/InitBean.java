/*
 * Gson target with a top-level url and a nested DataBean that holds ids, version, load settings,
 * CDN list and engine config.
 */
package com.lorriria.driverlibrary.bean;

import java.util.List;

/**
 * pack/queryGameInfo 的应答：游戏地址与游戏数据。
 */
public class InitBean {
    public String url;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Fields that are absent from the JSON stay null, so loadMode, zipUrl, cdnList and
     * nativeConfig must be null-checked before use.
     */
    public static class DataBean {
        public String appId;
        public String gameId;
        public String gameVersion;
        public String packageName;
        public String app_load_page_url;
        /** "zip" 时先下载并解压游戏包 */
        public String loadMode;
        /** 游戏包地址，相对地址时拼在 cdnList 的各个地址后 */
        public String zipUrl;
        public List<String> cdnList;
        public NativeConfigBean nativeConfig;

        public String getAppId() {
            return appId;
        }

        public String getApp_load_page_url() {
            return app_load_page_url;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
