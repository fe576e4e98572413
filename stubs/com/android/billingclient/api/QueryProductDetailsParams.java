// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// QueryProductDetailsParams, with its nested Product
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    List<Product> products;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> list) { params.products = list; return this; }
        /**
         * build() accepts a missing or empty list, which the library rejects; a missing list here
         * fails later in queryProductDetailsAsync.
         */
        public QueryProductDetailsParams build() { return params; }
    }

    public static class Product {
        String productId;
        String productType;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final Product product = new Product();

            public Builder setProductId(String id) { product.productId = id; return this; }
            public Builder setProductType(String type) { product.productType = type; return this; }
            public Product build() { return product; }
        }
    }
}
