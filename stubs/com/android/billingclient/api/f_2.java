// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// BillingResult: 0 OK, 1 user cancelled, 7 item already owned, 8 item not owned
package com.android.billingclient.api;

public class f_2 {
    private final int responseCode;

    f_2(int responseCode) {
        this.responseCode = responseCode;
    }

    /** getResponseCode */
    public int b() {
        return responseCode;
    }
}
