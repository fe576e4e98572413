// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// PurchasesResponseListener
package com.android.billingclient.api;

import java.util.List;

public interface m_2 {
    void onQueryPurchasesResponse(f_2 billingResult, List<Purchase> purchases);
}
