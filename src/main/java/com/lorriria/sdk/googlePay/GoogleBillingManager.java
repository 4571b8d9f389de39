/*
 * Wraps the Google Play Billing client for one-time in-app products: connecting, looking up
 * products, launching purchases, listing held purchases and consuming them. initialize must run
 * first, because every other instance method uses the client, and launching a purchase also needs
 * its Activity. All purchase results, including failures raised before the billing flow opens, go
 * to the listener set by setPurchasesUpdatedListener; consume results go to the one set by
 * setConsumeResponseListener. Both listener fields are read when an event arrives, so they may be
 * set after initialize. Purchases are held until the caller has had them verified and then calls
 * consumeAsync.
 */
package com.lorriria.sdk.googlePay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.lorriria.sdk.util.PhoneUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play 结算：连接、商品查询、购买、未消耗订单的查询与消耗
 */
public class GoogleBillingManager {

    private static final String GOOGLE_STORE = "com.android.vending";

    /**
     * Null until initialize runs; most methods assume it is set.
     */
    private BillingClient mBillingClient;
    private Activity mActivity;
    private PurchasesUpdatedListener mPurchasesUpdatedListener;
    private ConsumeResponseListener mConsumeResponseListener;

    public interface InitListener {
        void onInit(BillingResult billingResult);
    }

    public interface BeanListener {
        void onBean(PurchaseBean bean);
    }

    public interface ListListener {
        void onList(List<PurchaseBean> beans);
    }

    public void initialize(Activity activity, InitListener listener) {
        mActivity = activity;
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener((billingResult, purchases) -> {
                    if (mPurchasesUpdatedListener != null) {
                        mPurchasesUpdatedListener.onPurchasesUpdated(billingResult, purchases);
                    }
                })
                .enablePendingPurchases()
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The connection result, OK or not, goes straight to the listener; callers should
                // check it with isBillResultSuccess before running queries.
                if (listener != null) {
                    listener.onInit(billingResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public boolean isBillResultSuccess(BillingResult billingResult) {
        // A null result counts as failure.
        return billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public void setPurchasesUpdatedListener(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    public void setConsumeResponseListener(ConsumeResponseListener listener) {
        mConsumeResponseListener = listener;
    }

    public void querySkuDetailsAsync(String sku, ProductDetailsResponseListener listener) {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build()))
                .build();
        mBillingClient.queryProductDetailsAsync(params, listener);
    }

    public static String getSku(Purchase purchase) {
        List<String> products = purchase.getProducts();
        // Takes the purchase's first product, or "" when it has none.
        return products.isEmpty() ? "" : products.get(0);
    }

    public PurchaseBean billPurchaseToBean(Purchase purchase, ProductDetails details) {
        return new PurchaseBean(purchase, details);
    }

    public void consumeAsync(PurchaseBean bean) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(bean.getPurchaseToken()).build();
        // The result and token go to the consume listener if one is set; with none, the result is
        // dropped.
        mBillingClient.consumeAsync(params, (billingResult, purchaseToken) -> {
            if (mConsumeResponseListener != null) {
                mConsumeResponseListener.onConsumeResponse(billingResult, purchaseToken);
            }
        });
    }

    public static boolean isInstallGoogleStore(Context context) {
        return PhoneUtils.checkApkExist(context, GOOGLE_STORE);
    }

    public static void openGoogleStoreSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + GOOGLE_STORE));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 把每个已付款未消耗的订单交给 listener（由调用方验证后再消耗）；bills 为 true 时带上商品详情
     *
     * @return 发起查询的结果，未连接时为 SERVICE_DISCONNECTED
     */
    public BillingResult consumeAllAsync(BeanListener listener, boolean bills) {
        // Unlike the query methods, this checks readiness and returns SERVICE_DISCONNECTED at
        // once, without calling the listener.
        if (mBillingClient == null || !mBillingClient.isReady()) {
            return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                    .setDebugMessage("Billing service is not connected").build();
        }
        // Only purchased orders get through, not pending ones, and their beans arrive later, one
        // call per bean.
        queryPurchases(bills, true, beans -> {
            for (PurchaseBean bean : beans) {
                listener.onBean(bean);
            }
        });
        // OK here only means the query was started.
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    public void queryAllPurchases(ListListener listener, boolean bills) {
        // Includes pending purchases; queryAllPurchaseList behaves the same way.
        queryPurchases(bills, false, listener);
    }

    public void queryAllPurchaseList(ListListener listener, boolean bills) {
        queryPurchases(bills, false, listener);
    }

    /**
     * 查询持有的内购订单，转成 PurchaseBean 列表；onlyPurchased 时跳过待处理（PENDING）的订单
     */
    private void queryPurchases(boolean withDetails, boolean onlyPurchased, ListListener listener) {
        if (mBillingClient == null) {
            // Without a client, the listener still receives an empty list.
            listener.onList(new ArrayList<>());
            return;
        }
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        mBillingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            List<Purchase> list = new ArrayList<>();
            // A failed query is treated as having no purchases, so the listener gets an empty list
            // instead of an error.
            if (isBillResultSuccess(billingResult) && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (!onlyPurchased || purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        list.add(purchase);
                    }
                }
            }
            List<PurchaseBean> beans = new ArrayList<>();
            // When details are requested but the list is empty, this still answers at once;
            // otherwise each purchase needs its own product lookup.
            if (!withDetails || list.isEmpty()) {
                for (Purchase purchase : list) {
                    beans.add(billPurchaseToBean(purchase, null));
                }
                listener.onList(beans);
                return;
            }
            for (Purchase purchase : list) {
                querySkuDetailsAsync(getSku(purchase), (result, details) -> {
                    // A purchase whose product is not found gets null details. Beans are added in
                    // the order the lookups answer, which can differ from the purchase order.
                    beans.add(billPurchaseToBean(purchase, details != null && !details.isEmpty() ? details.get(0) : null));
                    // The listener fires once, when the last lookup answers, for example after the
                    // third of three.
                    if (beans.size() == list.size()) {
                        listener.onList(beans);
                    }
                });
            }
        });
    }

    /**
     * 查询商品后发起购买；orderId 记为 obfuscatedAccountId，profileId 记为 obfuscatedProfileId。
     * 失败结果交给购买更新的监听
     */
    public void querySkuDetailsAndPurchaseAsync(String sku, String profileId, String orderId) {
        querySkuDetailsAsync(sku, (billingResult, productDetailsList) -> {
            BillingResult result = billingResult;
            if (isBillResultSuccess(billingResult)) {
                if (productDetailsList == null || productDetailsList.isEmpty()) {
                    // A successful query that returns no product becomes ITEM_UNAVAILABLE, so it
                    // is reported like any other failure.
                    result = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                            .setDebugMessage("Product " + sku + " not found").build();
                } else {
                    BillingFlowParams params = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetailsList.get(0)).build()))
                            .setObfuscatedAccountId(orderId)
                            .setObfuscatedProfileId(profileId)
                            .build();
                    // OK here means the purchase screen opened; the purchase itself is reported
                    // later through the client's listener.
                    result = mBillingClient.launchBillingFlow(mActivity, params);
                }
            }
            // Only failures are forwarded here, with a null purchase list, so a single listener
            // sees lookup, launch and purchase errors alike.
            if (!isBillResultSuccess(result) && mPurchasesUpdatedListener != null) {
                mPurchasesUpdatedListener.onPurchasesUpdated(result, null);
            }
        });
    }

    public void destroy() {
        if (mBillingClient != null) {
            // Closes the connection; call initialize to build a new client if billing is needed
            // again.
            mBillingClient.endConnection();
        }
    }
}
