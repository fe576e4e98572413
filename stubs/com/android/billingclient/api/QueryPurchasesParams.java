// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
package com.android.billingclient.api;

public class QueryPurchasesParams {
    String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String type) { params.productType = type; return this; }
        public QueryPurchasesParams build() { return params; }
    }
}
