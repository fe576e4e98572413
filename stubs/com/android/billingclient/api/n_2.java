// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// PurchasesUpdatedListener
package com.android.billingclient.api;

import java.util.List;

public interface n_2 {
    void onPurchasesUpdated(f_2 billingResult, List<Purchase> purchases);
}
