/*
 * Holds one unconsumed purchase, filled field by field through setters on an empty instance. It is
 * the element type of the order list in GooglePayUploadOrderBean, and it has no getters.
 */
package com.lorriria.sdk.bean;

/**
 * One unconsumed Google Play order, uploaded for re-delivery.
 */
public class OrderBean {

    private String purchaseToken;
    private String productId;
    private String orderId;
    private String ucOrderId;
    /**
     * A long, so an unset purchase time holds 0 rather than null.
     */
    private long purchaseTime;
    private String originalJson;

    public OrderBean() {
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUcOrderId(String ucOrderId) {
        this.ucOrderId = ucOrderId;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }
}
