// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// ProductDetails
package com.android.billingclient.api;

public class k_2 {
    final String productId;
    final String productType;

    k_2(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
