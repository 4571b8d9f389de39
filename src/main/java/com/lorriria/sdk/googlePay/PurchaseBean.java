/*
 * Copies a Play Billing purchase into fields that are set once in the constructor and then only
 * read through getters. When product details with a one-time offer are supplied, it also records
 * the offer's currency, its price in whole units and the product name. Without them those three
 * stay empty strings.
 */
package com.lorriria.sdk.googlePay;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

/**
 * Google 订单及其商品信息（无商品详情时币种为空）
 */
public class PurchaseBean {

    private final String purchaseToken;
    private final String sku;
    private final String orderId;
    private final AccountIdentifiers accountIdentifiers;
    private final long purchaseTime;
    private final String originalJson;
    private final String signature;
    /**
     * Starts as an empty string, not null, so callers get "" when no product details or no
     * one-time offer were given.
     */
    private String currency = "";
    private String order_amount = "";
    private String order_name = "";

    public PurchaseBean(Purchase purchase, ProductDetails details) {
        purchaseToken = purchase.getPurchaseToken();
        sku = GoogleBillingManager.getSku(purchase);
        orderId = purchase.getOrderId();
        accountIdentifiers = purchase.getAccountIdentifiers();
        purchaseTime = purchase.getPurchaseTime();
        originalJson = purchase.getOriginalJson();
        signature = purchase.getSignature();
        // Both the details and their one-time offer must be non-null. A product without a one-time
        // offer keeps all three price fields empty.
        if (details != null && details.getOneTimePurchaseOfferDetails() != null) {
            ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
            currency = offer.getPriceCurrencyCode();
            // Converts micros to whole units as a double, then to a string: 4990000 micros becomes
            // 4.99, giving "4.99", and 1000000 gives "1.0".
            order_amount = String.valueOf(offer.getPriceAmountMicros() / 1000000.0);
            order_name = details.getName();
        }
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getOrder_name() {
        return order_name;
    }
}
