// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// QueryPurchasesParams
package com.android.billingclient.api;

public class p_2 {
    String productType;

    /** newBuilder */
    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private final p_2 params = new p_2();

        /** setProductType */
        public a_2 b(String type) { params.productType = type; return this; }
        /** build */
        public p_2 a() { return params; }
    }
}
