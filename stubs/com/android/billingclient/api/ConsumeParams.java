// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
package com.android.billingclient.api;

public class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String token) { params.purchaseToken = token; return this; }
        public ConsumeParams build() { return params; }
    }
}
