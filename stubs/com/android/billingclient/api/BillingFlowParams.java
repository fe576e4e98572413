// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// BillingFlowParams, with its nested ProductDetailsParams
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    List<ProductDetailsParams> productDetailsParams;
    SkuDetails skuDetails;
    String accountId;
    String profileId;

    String productId() {
        if (skuDetails != null) {
            return skuDetails.getSku();
        }
        return productDetailsParams.get(0).details.productId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) { params.productDetailsParams = list; return this; }
        public Builder setSkuDetails(SkuDetails details) { params.skuDetails = details; return this; }
        public Builder setObfuscatedAccountId(String id) { params.accountId = id; return this; }
        public Builder setObfuscatedProfileId(String id) { params.profileId = id; return this; }
        /**
         * build() checks nothing, while the library rejects params without product details; here
         * such params make productId() fail when the flow is launched.
         */
        public BillingFlowParams build() { return params; }
    }

    public static class ProductDetailsParams {
        ProductDetails details;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails details) { params.details = details; return this; }
            public ProductDetailsParams build() { return params; }
        }
    }
}
