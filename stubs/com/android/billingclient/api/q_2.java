// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// SkuDetailsParams
package com.android.billingclient.api;

import java.util.List;

public class q_2 {
    List<String> skus;
    String type;

    /** newBuilder */
    public static a_2 c() {
        return new a_2();
    }

    public static class a_2 {
        private final q_2 params = new q_2();

        /** setSkusList */
        public a_2 b(List<String> skus) { params.skus = skus; return this; }
        /** setType */
        public a_2 c(String type) { params.type = type; return this; }
        /** build */
        public q_2 a() { return params; }
    }
}
