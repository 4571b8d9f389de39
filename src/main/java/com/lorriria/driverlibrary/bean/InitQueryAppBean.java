/*
 * Gson target that accepts both response shapes; keys missing from the JSON keep Java defaults,
 * which are null for objects and 0 or false for primitives. DataBean carries the app settings and
 * an AppConfig, whose NtDebugConfig groups the remote debug switch, its expiry, the log domain and
 * the key.
 */
package com.lorriria.driverlibrary.bean;

/**
 * pack/queryAppConfig 的应答。两种形状都在这里：顶层字段（app_update_type, rhpStartUrl, mainUrl, hzwFile）
 * 与 status/code/data。
 */
public class InitQueryAppBean {
    /**
     * A primitive, so an absent key also reads as 0 and cannot be told apart from a real 0.
     */
    public int app_update_type;
    public String rhpStartUrl;
    public String mainUrl;
    public String hzwFile;
    public String status;
    public String code;
    public DataBean data;

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The nested payload used by the status/code shape.
     */
    public static class DataBean {
        public AppConfig appConfig;
        public String rnLang;
        public String agreementUrl;
        public String appToken;
        public String customerLang;
        public String rnZipConfig;
        /**
         * Boxed, so an absent clId or gameId stays null instead of 0; unboxing either one without
         * a null check throws NullPointerException.
         */
        public Integer clId;
        public Integer gameId;
        /**
         * A primitive, so a missing value reads as 0.
         */
        public int nativeReportForbidden;

        public AppConfig getAppConfig() {
            return appConfig;
        }

        public String getRnLang() {
            return rnLang;
        }

        public String getAgreementUrl() {
            return agreementUrl;
        }

        public String getAppToken() {
            return appToken;
        }

        public String getCustomerLang() {
            return customerLang;
        }

        public String getRnZipConfig() {
            return rnZipConfig;
        }

        public Integer getClId() {
            return clId;
        }

        public Integer getGameId() {
            return gameId;
        }

        public int getNativeReportForbidden() {
            return nativeReportForbidden;
        }
    }

    public static class AppConfig {
        public NtDebugConfig ntDebugConfig;
        public String officialConfig;

        public NtDebugConfig getNtDebugConfig() {
            return ntDebugConfig;
        }

        public String getOfficialConfig() {
            return officialConfig;
        }

        public static class NtDebugConfig {
            /**
             * Stays false when the key is missing, so debugging is off unless the response turns
             * it on.
             */
            public boolean openNtDebug;
            /** 秒 */
            public long debugExpireTime;
            public String logDomain;
            public String debugKey;

            public boolean isOpenNtDebug() {
                return openNtDebug;
            }

            public long getDebugExpireTime() {
                return debugExpireTime;
            }

            public String getLogDomain() {
                return logDomain;
            }

            public String getDebugKey() {
                return debugKey;
            }
        }
    }
}
