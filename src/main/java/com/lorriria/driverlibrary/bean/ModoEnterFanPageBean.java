/*
 * Carries a single page url, which is read through getUrl.
 */
package com.lorriria.driverlibrary.bean;

public class ModoEnterFanPageBean {
    public String url;

    public String getUrl() {
        return url;
    }
}
