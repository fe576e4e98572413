// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// QueryProductDetailsParams, with its nested Product (b_2)
package com.android.billingclient.api;

import java.util.List;

public class o_2 {
    List<b_2> products;

    /** newBuilder */
    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private final o_2 params = new o_2();

        /** setProductList */
        public a_2 b(List<b_2> list) { params.products = list; return this; }
        /** build */
        public o_2 a() { return params; }
    }

    public static class b_2 {
        String productId;
        String productType;

        /** newBuilder */
        public static a_2 a() {
            return new a_2();
        }

        public static class a_2 {
            private final b_2 product = new b_2();

            /** setProductId */
            public a_2 b(String id) { product.productId = id; return this; }
            /** setProductType */
            public a_2 c(String type) { product.productType = type; return this; }
            /** build */
            public b_2 a() { return product; }
        }
    }
}
