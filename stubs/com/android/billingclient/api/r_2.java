// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// SkuDetailsResponseListener
package com.android.billingclient.api;

import java.util.List;

public interface r_2 {
    void onSkuDetailsResponse(f_2 billingResult, List<SkuDetails> skuDetails);
}
