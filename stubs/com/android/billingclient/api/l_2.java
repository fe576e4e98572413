// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// ProductDetailsResponseListener
package com.android.billingclient.api;

import java.util.List;

public interface l_2 {
    void onProductDetailsResponse(f_2 billingResult, List<k_2> productDetails);
}
