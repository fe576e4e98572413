// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;
    final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
