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

public class b_2 {
    private static final String TAG = "BillingStandIn";
    /** Never set by the project's code: only tests set it, by reflection. */
    private static boolean paid = false;
    /** Purchases bought and not consumed yet, across clients as on a device account. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static int purchaseCount = 0;

    private final Context context;
    private final n_2 listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private b_2(Context context, n_2 listener) {
        this.context = context;
        this.listener = listener;
    }

    /** newBuilder */
    public static a_2 d(Context context) {
        return new a_2(context);
    }

    public static class a_2 {
        private final Context context;
        private n_2 listener;

        a_2(Context context) { this.context = context; }
        /** setListener */
        public a_2 d(n_2 listener) { this.listener = listener; return this; }
        /** enablePendingPurchases */
        public a_2 b() { return this; }
        /** build */
        public b_2 a() { return new b_2(context, listener); }
    }

    /** startConnection */
    public void i(d_2 stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new f_2(0)));
    }

    /** isFeatureSupported */
    public f_2 b(String feature) {
        return new f_2(0);
    }

    /** queryProductDetailsAsync */
    public void e(o_2 params, l_2 responseListener) {
        List<k_2> details = new ArrayList<>();
        for (o_2.b_2 product : params.products) {
            details.add(new k_2(product.productId, product.productType));
        }
        main.post(() -> responseListener.onProductDetailsResponse(new f_2(0), details));
    }

    /** querySkuDetailsAsync */
    public void h(q_2 params, r_2 responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new f_2(0), details));
    }

    /** launchBillingFlow */
    public f_2 c(Activity activity, e_2 params) {
        String productId = params.productId();
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.k().contains(productId)) {
                    Log.d(TAG, "already owned: " + productId);
                    main.post(() -> listener.onPurchasesUpdated(new f_2(7), null));
                    return new f_2(0);
                }
            }
        }
        if (!paid) {
            Log.d(TAG, "purchase of " + productId + " cancelled (unpaid)");
            main.post(() -> listener.onPurchasesUpdated(new f_2(1), null));
            return new f_2(0);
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
        Log.d(TAG, "purchased " + purchase.d());
        List<Purchase> list = new ArrayList<>();
        list.add(purchase);
        main.post(() -> listener.onPurchasesUpdated(new f_2(0), list));
        return new f_2(0);
    }

    /** consumeAsync */
    public void a(g_2 params, h_2 consumeListener) {
        boolean found;
        synchronized (owned) {
            found = owned.removeIf(p -> p.h().equals(params.purchaseToken));
        }
        Log.d(TAG, "consume " + params.purchaseToken + ": " + found);
        main.post(() -> consumeListener.onConsumeResponse(new f_2(found ? 0 : 8), params.purchaseToken));
    }

    /** queryPurchasesAsync(params) */
    public void f(p_2 params, m_2 responseListener) {
        g(params.productType, responseListener);
    }

    /** queryPurchasesAsync(skuType) */
    public void g(String skuType, m_2 responseListener) {
        List<Purchase> list;
        synchronized (owned) {
            list = new ArrayList<>(owned);
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(new f_2(0), list));
    }
}
