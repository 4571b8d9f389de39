/*
 * Holds the nineteen order-init values, all set once by a constructor that takes them in field
 * order, with no setters or getters. Many of its parameters are adjacent Strings, so only the
 * caller's argument order decides which value lands in which field.
 */
package com.lorriria.sdk.bean;

/**
 * Body of the RN order init; the user token travels beside it.
 */
public class OrderInitBean {

    private String appId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Kept as a String, so a price such as "0.99" stays exactly the text the caller passes.
     */
    private String price;
    private String currency;
    private String serverId;
    private String roleId;
    private String roleName;
    private String notifyUrl;
    /**
     * A primitive int, so it can't be null and defaults to 0.
     */
    private int payType;
    private String cpOrderId;
    /**
     * A boxed Long, so unlike payType it can be null when the caller passes no time.
     */
    private Long triTime;
    private String thirdPartyOrderId;
    private String userId;
    private String language;
    private String timeZone;
    private String userIP;
    private String uuid;

    public OrderInitBean(String appId, String productId, String productName, String productDesc, String price,
                         String currency, String serverId, String roleId, String roleName, String notifyUrl,
                         int payType, String cpOrderId, Long triTime, String thirdPartyOrderId, String userId,
                         String language, String timeZone, String userIP, String uuid) {
        this.appId = appId;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
        this.currency = currency;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.notifyUrl = notifyUrl;
        this.payType = payType;
        this.cpOrderId = cpOrderId;
        this.triTime = triTime;
        this.thirdPartyOrderId = thirdPartyOrderId;
        this.userId = userId;
        this.language = language;
        this.timeZone = timeZone;
        this.userIP = userIP;
        this.uuid = uuid;
    }
}
