/*
 * Wraps GoogleBillingManager for Google Play purchases and reports outcomes both to a
 * GooglePayCallBack and as EventBus Message posts. Construction connects the billing client; once
 * connected, every unconsumed purchase is sent to the server for verification. The purchase-update
 * listener does the same for new purchases: ModoUtil verifies each one, and only a confirmed
 * purchase is consumed and answered with a what=9 post, while failed verification posts what=16.
 * doPay first creates a server order through ModoUtil.orderInit, then starts the store purchase
 * with the returned sku, token and order id. querySwitch reconnects and replays unconsumed
 * purchases, and destroy releases the client.
 */
package com.lorriria.nw.global.utils;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.nw.global.R;
import com.lorriria.nw.global.adjust.AdjustUtil;
import com.lorriria.sdk.bean.OrderBean;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.googlePay.GoogleBillingManager;
import com.lorriria.sdk.googlePay.PurchaseBean;

import org.json.JSONObject;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GooglePayUtil {

    /**
     * google支付
     */
    GoogleBillingManager mGoogleBillingManager;
    /**
     * Receives errors from onPayError; it is the same callback that initGooglePay wires into the
     * purchase listener.
     */
    private GooglePayCallBack mPayCallBack;
    /**
     * Kept so querySwitch can reconnect without the caller passing an activity again.
     */
    private Activity mActivity;

    public GooglePayUtil(Activity activity, GooglePayCallBack payCallBack, AdjustUtil mAdjustLogFb) {
        mPayCallBack = payCallBack;
        mActivity = activity;
        initGooglePay(activity, payCallBack, mAdjustLogFb);
    }

    /**
     * google支付
     *
     * @param mContext
     */
    private void initGooglePay(Activity mContext, GooglePayCallBack payCallBack, AdjustUtil
            mAdjustLogFb) {
        mGoogleBillingManager = new GoogleBillingManager();
        // On a successful connection, leftover purchases are replayed with bills=false. A failed
        // connection does nothing here; querySwitch is the way to retry.
        mGoogleBillingManager.initialize(mContext, billingResult -> {
            if (mGoogleBillingManager.isBillResultSuccess(billingResult)) {
                consumeAllAsync(mContext, false);
            }
        });
        mGoogleBillingManager.setPurchasesUpdatedListener((billingResult, purchases) -> {
            // Each purchase is handled on its own. Product details are fetched first so the bean
            // can carry them; if the query returns nothing, details stays null and the bean is
            // still built.
            if (mGoogleBillingManager.isBillResultSuccess(billingResult) && purchases != null && purchases.size() > 0) {
                for (Purchase purchase : purchases) {
                    mGoogleBillingManager.querySkuDetailsAsync(GoogleBillingManager.getSku(purchase), (billingResult12, skuDetails) -> {
                        ProductDetails details = null;
                        if (skuDetails != null && skuDetails.size() > 0) {
                            details = skuDetails.get(0);
                        }
                        PurchaseBean bean = mGoogleBillingManager.billPurchaseToBean(purchase, details);
                        // Server verification decides consumption. An unverified purchase is not
                        // consumed here, so the next replay through consumeAllAsync sends it to
                        // the server again.
                        ModoUtil.googlePayBillSuccess(bean, new ModoUtil.GooglePayBillCallback() {
                            @Override
                            public void success(PurchaseBean purchaseBean) {
                                mGoogleBillingManager.consumeAsync(purchaseBean);
                                Message msg = Message.obtain();
                                // what=9 is posted only after a verified purchase has been sent
                                // for consumption; the failure branch posts what=16 and also shows
                                // the server's message as a toast.
                                msg.what = 9;
                                EventBus.getDefault().post(msg);
                            }

                            @Override //服务器验证失败
                            public void failed(String msg) {
                                ToastUtil.showMsg(mContext, msg);
                                Message msgFailed = Message.obtain();
                                msgFailed.what = 16;
                                EventBus.getDefault().post(msgFailed);
                            }
                        });
                        // Runs once per purchase right after the bean is handed to ModoUtil, with
                        // code 0, whatever the verification answer turns out to be.
                        if (payCallBack != null) {
                            payCallBack.onError(0, "充值成功");
                        }
                    });
                }
            } else {
                // ERROR with an empty debug message opens the Play Store settings when the store
                // is installed. Otherwise it shows the failure toast with an "N" before the code.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR && TextUtils.isEmpty(billingResult.getDebugMessage())) {
                    //已安装Google商店时打开其设置页面，否则提示支付失败
                    if (GoogleBillingManager.isInstallGoogleStore(mContext)) {
                        GoogleBillingManager.openGoogleStoreSetting(mContext);
                    } else {
                        ToastUtil.showMsg(mContext, mContext.getResources().getString(R.string.google_pay_fail) + "(code=N" + billingResult.getResponseCode() + ")");
                    }
                } else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
                    ToastUtil.showMsg(mContext, mContext.getResources().getString(R.string.google_pay_fail) + "(code=" + billingResult.getResponseCode() + ")");
                }
                // Every result that is not a successful purchase list is passed to the caller with
                // the store's code and debug message.
                if (billingResult != null && payCallBack != null) {
                    payCallBack.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        });
        mGoogleBillingManager.setConsumeResponseListener((billingResult, purchaseToken) -> {
            // Only failed consumptions are shown to the user; successful ones are silent.
            if (!mGoogleBillingManager.isBillResultSuccess(billingResult)) {
                ToastUtil.showMsg(mContext, mContext.getResources().getString(R.string.google_tip_pay) + "(code=" + billingResult.getResponseCode() + ")");
            }
        });
    }

    /**
     * 消耗所有购买过的Google商品 订单
     */
    public void consumeAllAsync(Activity activity, boolean bills) {
        // Does nothing before the manager exists or without an activity.
        if (mGoogleBillingManager != null && activity != null) {
            // Each unconsumed purchase goes through the same verify-then-consume path as a new
            // purchase, but a verification failure here shows no toast.
            BillingResult result = mGoogleBillingManager.consumeAllAsync(bean ->
                    ModoUtil.googlePayBillSuccess(bean, new ModoUtil.GooglePayBillCallback() {
                        @Override
                        public void success(PurchaseBean purchaseBean) {
                            mGoogleBillingManager.consumeAsync(purchaseBean);
                            Message msg = Message.obtain();
                            msg.what = 9;
                            EventBus.getDefault().post(msg);
                        }

                        @Override // 服务验证失败
                        public void failed(String msg) {
                            Message msgFailed = Message.obtain();
                            msgFailed.what = 16;
                            EventBus.getDefault().post(msgFailed);
                        }
                    }), bills);
            // A failure to start the replay posts what=16 with the debug message in obj. The
            // per-purchase verification failures above post what=16 with no obj.
            if (!mGoogleBillingManager.isBillResultSuccess(result)) {
                Message msgResult = Message.obtain();
                msgResult.what = 16;
                msgResult.obj = result.getDebugMessage();
                EventBus.getDefault().post(msgResult);
            }
        }
    }

    /**
     * 查询所有Google商品 订单
     */
    public void queryAllPurchases() {
        if (mGoogleBillingManager != null) {
            // The result is posted as what=39 with the data in obj; receivers must know the data's
            // type.
            mGoogleBillingManager.queryAllPurchases(data -> {
                Message msg = Message.obtain();
                msg.what = 39;
                msg.obj = data;
                EventBus.getDefault().post(msg);
            }, false);
        }
    }

    /***
     * 请求该订单，查询是否支付成功
     */
    public void querySkuDetailsAndPurchaseAsync(String mSku, String purchaseToken, String mOrderId) {
        if (mGoogleBillingManager != null) {
            // Delegates to the manager; nothing happens before it exists.
            mGoogleBillingManager.querySkuDetailsAndPurchaseAsync(mSku, purchaseToken, mOrderId);
        }
    }

    /**
     * 查询内购切换：重新连接商店（上次连接失败或切换账号后），连上后为当前账号补发未消耗的订单
     */
    public void querySwitch() {
        if (mGoogleBillingManager != null) {
            // The old connection is torn down first so initialize starts fresh, using the activity
            // saved at construction.
            mGoogleBillingManager.destroy();
            mGoogleBillingManager.initialize(mActivity, billingResult -> {
                if (mGoogleBillingManager.isBillResultSuccess(billingResult)) {
                    // Replays the unconsumed purchases for the account that is now signed in.
                    consumeAllAsync(mActivity, false);
                }
            });
        }
    }

    /***
     * 销毁google支付中的 客户端
     */
    public void destroy() {
        if (mGoogleBillingManager != null) {
            mGoogleBillingManager.destroy();
        }
    }


    /**
     * 获取订单信息
     */
    public void queryAllPurchaseList(String gameId, String gameChannelId, String userUid, String token) {
        if (mGoogleBillingManager != null) {
            // Turns the returned purchases into OrderBeans and uploads them in one batch; a null
            // or empty list uploads nothing.
            mGoogleBillingManager.queryAllPurchaseList(purchaseBean -> {
                if (purchaseBean != null && purchaseBean.size() > 0) {
                    ArrayList<OrderBean> list = new ArrayList<>();
                    for (PurchaseBean bean : purchaseBean) {
                        OrderBean orderBean = new OrderBean();
                        orderBean.setPurchaseToken(bean.getPurchaseToken());
                        orderBean.setProductId(bean.getSku());
                        orderBean.setOrderId(bean.getOrderId());
                        orderBean.setUcOrderId(bean.getAccountIdentifiers().getObfuscatedAccountId());
                        orderBean.setPurchaseTime(bean.getPurchaseTime());
                        orderBean.setOriginalJson(bean.getOriginalJson());
                        list.add(orderBean);
                    }
                    ModoUtil.uploadGooglePayOrder(gameId, gameChannelId, userUid, token, list);
                }
            }, false);
        }
    }

    /**
     * 游戏发起的支付：先在服务器初始化订单，再拉起 Google 商店的购买流程。
     * jsonData: {"itemId", "orderName", "price", "currencyType", "serverId", "roleName", "orderId"}.
     * Without a pay util (before the first login) only a toast is shown.
     */
    public static void doPay(Activity activity, ConnectionBean connectionBean, GooglePayUtil util, String gameId,
                             String roleId, String accountId, String openId) {
        // No instance callback is available here, so only the toast is shown.
        if (util == null) {
            ToastUtil.showMsg(activity, activity.getResources().getString(R.string.google_pay_fail));
            return;
        }
        JSONObject json;
        try {
            // Malformed jsonData stops the flow before any server order exists. Missing fields do
            // not fail, because optString returns "" for them.
            json = new JSONObject(connectionBean.jsonData);
        } catch (Exception e) {
            util.onPayError(activity, "pay data: " + e.getMessage());
            return;
        }
        // roleId comes from the caller, not from the JSON; every other order field is read from
        // jsonData.
        ModoUtil.orderInit(activity, json.optString("itemId"), json.optString("orderName"), json.optString("price"),
                json.optString("currencyType"), json.optString("serverId"), roleId, json.optString("roleName"),
                json.optString("orderId"), new ModoUtil.OrderInitCallback() {
                    @Override
                    public void success(String sku, String token, String orderId) {
                        // The server's sku, token and order id go straight to the store purchase
                        // step.
                        util.querySkuDetailsAndPurchaseAsync(sku, token, orderId);
                    }

                    @Override
                    public void failed(String message) {
                        // A failed order creation gets the same toast and callback as a malformed
                        // payload.
                        util.onPayError(activity, message);
                    }
                });
    }

    /**
     * Shared failure path; it reports BillingResponseCode.ERROR, so callers see the same code as
     * for a store error.
     */
    private void onPayError(Activity activity, String message) {
        ToastUtil.showMsg(activity, activity.getResources().getString(R.string.google_pay_fail));
        if (mPayCallBack != null) {
            mPayCallBack.onError(BillingClient.BillingResponseCode.ERROR, message);
        }
    }

    /**
     * One callback for every outcome, including the code-0 success note sent per purchase.
     */
    public interface GooglePayCallBack {
        void onError(int code, String msg);
    }
}
