// Stand-in for Google Play Billing (com.android.billingclient.api), not the real library: a store that
// answers "unpaid". It lists any product asked for (no price list), a purchase flow ends in
// USER_CANCELED, and nothing is owned, unless a test has called testPurchase(productId): then the next
// flow for that product is paid and the purchase stays owned until consumed. Answers arrive on the main
// thread, as in the real library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    private static final Set<String> TEST_PAID = new HashSet<>();
    private static final List<Purchase> OWNED = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Test-only: the next purchase flow for productId is paid. */
    public static synchronized void testPurchase(String productId) {
        TEST_PAID.add(productId);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without checks; the real builder throws IllegalArgumentException when no listener
         * is set or enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always reports OK and is ready before the callback runs; the real client first binds to the
     * Play Store service, can report a failure code, and stays not ready until connected.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            details.add(new ProductDetails(p.productId));
        }
        BillingResult r = ready ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        main.post(() -> l.onProductDetailsResponse(r, ready ? details : new ArrayList<>()));
    }

    /**
     * The activity is ignored and no purchase screen is shown, unlike the real library; only the
     * first product in the params list is read.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        BillingResult answer;
        List<Purchase> purchases = null;
        synchronized (BillingClient.class) {
            if (isOwned(productId)) {
                answer = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
            } else if (TEST_PAID.remove(productId)) {
                purchases = Collections.singletonList(newPurchase(productId, params));
                OWNED.add(purchases.get(0));
                answer = result(BillingResponseCode.OK, "");
            } else {
                answer = result(BillingResponseCode.USER_CANCELED, "User canceled the purchase.");
            }
        }
        List<Purchase> updated = purchases;
        main.post(() -> listener.onPurchasesUpdated(answer, updated));
        return result(BillingResponseCode.OK, "");
    }

    private Purchase newPurchase(String productId, BillingFlowParams params) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", params.obfuscatedAccountId)
                    .put("obfuscatedProfileId", params.obfuscatedProfileId);
            // The signature is empty here, whereas a real purchase carries Google Play's signature
            // of its JSON.
            return new Purchase(json.toString(), "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isOwned(String productId) {
        for (Purchase p : OWNED) {
            if (p.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> owned;
        synchronized (BillingClient.class) {
            owned = ProductType.INAPP.equals(params.productType) ? new ArrayList<>(OWNED) : new ArrayList<>();
        }
        main.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        boolean consumed;
        synchronized (BillingClient.class) {
            consumed = OWNED.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        }
        BillingResult r = consumed ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
        main.post(() -> l.onConsumeResponse(r, params.purchaseToken));
    }
}
