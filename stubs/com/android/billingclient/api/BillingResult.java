// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// BillingResult: 0 OK, 1 user cancelled, 7 item already owned, 8 item not owned
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
