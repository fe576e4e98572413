// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// BillingClientStateListener
package com.android.billingclient.api;

public interface d_2 {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(f_2 billingResult);
}
