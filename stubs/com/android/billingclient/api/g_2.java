// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// ConsumeParams
package com.android.billingclient.api;

public class g_2 {
    String purchaseToken;

    /** newBuilder */
    public static a_2 b() {
        return new a_2();
    }

    public static class a_2 {
        private final g_2 params = new g_2();

        /** setPurchaseToken */
        public a_2 b(String token) { params.purchaseToken = token; return this; }
        /** build */
        public g_2 a() { return params; }
    }
}
