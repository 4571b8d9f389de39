/*
 * Holds one probed address with its status code and elapsed time, all set through the constructor.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 一个 CDN 地址的探测结果：HTTP 状态码（失败为 -1）与耗时（毫秒）。
 */
public class CdnBean {
    public String url;
    public int code;
    public long time;

    public CdnBean(String url, int code, long time) {
        this.url = url;
        this.code = code;
        this.time = time;
    }
}
