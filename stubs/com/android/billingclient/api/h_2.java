// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// ConsumeResponseListener
package com.android.billingclient.api;

public interface h_2 {
    void onConsumeResponse(f_2 billingResult, String purchaseToken);
}
