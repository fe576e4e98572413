// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// BillingFlowParams, with its nested ProductDetailsParams (b_2)
package com.android.billingclient.api;

import java.util.List;

public class e_2 {
    List<b_2> productDetailsParams;
    SkuDetails skuDetails;
    String accountId;
    String profileId;

    String productId() {
        if (skuDetails != null) {
            return skuDetails.a();
        }
        return productDetailsParams.get(0).details.productId;
    }

    /** newBuilder */
    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private final e_2 params = new e_2();

        /** setProductDetailsParamsList */
        public a_2 d(List<b_2> list) { params.productDetailsParams = list; return this; }
        /** setSkuDetails */
        public a_2 e(SkuDetails details) { params.skuDetails = details; return this; }
        /** setObfuscatedAccountId */
        public a_2 b(String id) { params.accountId = id; return this; }
        /** setObfuscatedProfileId */
        public a_2 c(String id) { params.profileId = id; return this; }
        /** build */
        public e_2 a() { return params; }
    }

    public static class b_2 {
        k_2 details;

        /** newBuilder */
        public static a_2 a() {
            return new a_2();
        }

        public static class a_2 {
            private final b_2 params = new b_2();

            /** setProductDetails */
            public a_2 b(k_2 details) { params.details = details; return this; }
            /** build */
            public b_2 a() { return params; }
        }
    }
}
