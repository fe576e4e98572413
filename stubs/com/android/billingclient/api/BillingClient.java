// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// BillingClient: connects at once and answers feature and product queries from what it was asked. Every purchase
// flow ends unpaid (cancelled) unless test code has set the private field "paid"; then it hands a Purchase whose
// original JSON carries the obfuscated account id and the product, and consume removes it from the owned ones.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing here reaches Play: each answer is made in memory and posted to the main looper, setup
 * and feature checks always report OK whatever is asked, and bought purchases sit in the static
 * owned list that every client shares.
 */
public class BillingClient {
    private static final String TAG = "BillingStandIn";
    /** Never set by the project's code: only tests set it, by reflection. */
    private static boolean paid = false;
    /** Purchases bought and not consumed yet, across clients as on a device account. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static int purchaseCount = 0;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) { this.context = context; }
        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
        public Builder enablePendingPurchases() { return this; }
        /**
         * build() checks neither that a listener was set nor that enablePendingPurchases was
         * called, while the library's build throws without them.
         */
        public BillingClient build() { return new BillingClient(context, listener); }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(0)));
    }

    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(0);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        // A details object is made for each requested id, whether or not such a product exists,
        // while the library returns only products set up for the app.
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        main.post(() -> responseListener.onProductDetailsResponse(new BillingResult(0), details));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(0), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productId();
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getSkus().contains(productId)) {
                    Log.d(TAG, "already owned: " + productId);
                    main.post(() -> listener.onPurchasesUpdated(new BillingResult(7), null));
                    return new BillingResult(0);
                }
            }
        }
        if (!paid) {
            Log.d(TAG, "purchase of " + productId + " cancelled (unpaid)");
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(1), null));
            return new BillingResult(0);
        }
        Purchase purchase;
        try {
            purchaseCount++;
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.standin-" + purchaseCount)
                    .put("packageName", context.getPackageName())
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", "token-" + purchaseCount + "-" + productId)
                    .put("quantity", 1)
                    .put("obfuscatedAccountId", params.accountId)
                    .put("obfuscatedProfileId", params.profileId);
            purchase = new Purchase(json.toString(), "standin-signature");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (owned) {
            owned.add(purchase);
        }
        Log.d(TAG, "purchased " + purchase.getOriginalJson());
        List<Purchase> list = new ArrayList<>();
        list.add(purchase);
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(0), list));
        return new BillingResult(0);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean found;
        synchronized (owned) {
            found = owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        }
        Log.d(TAG, "consume " + params.purchaseToken + ": " + found);
        main.post(() -> consumeListener.onConsumeResponse(new BillingResult(found ? 0 : 8), params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        queryPurchasesAsync(params.productType, responseListener);
    }

    /**
     * The type is ignored, so every owned purchase comes back, while the library returns only
     * purchases of the asked type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> list;
        synchronized (owned) {
            list = new ArrayList<>(owned);
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(0), list));
    }
}
