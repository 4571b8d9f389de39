package com.lorriria.sdk.bean;

import java.util.ArrayList;

/**
 * Body of the re-delivery upload: the unconsumed orders with the channel and signature.
 */
public class GooglePayUploadOrderBean {

    private String channel;
    private String signs;
    private String token;
    private String appId;
    private ArrayList<OrderBean> order;

    public GooglePayUploadOrderBean(String channel, String signs, String token, String appId, ArrayList<OrderBean> order) {
        this.channel = channel;
        this.signs = signs;
        this.token = token;
        this.appId = appId;
        this.order = order;
    }
}
