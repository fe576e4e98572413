// Stand-in for Google Play Billing (not part of this project), under the names its callers use.
// A purchase, read from its original JSON.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public class AccountIdentifiers {
        public String getObfuscatedAccountId() { return json.optString("obfuscatedAccountId", null); }
        public String getObfuscatedProfileId() { return json.optString("obfuscatedProfileId", null); }
    }

    public AccountIdentifiers getAccountIdentifiers() { return new AccountIdentifiers(); }
    public String getDeveloperPayload() { return json.optString("developerPayload"); }
    public String getOrderId() { return json.optString("orderId"); }
    public String getOriginalJson() { return originalJson; }
    public String getPackageName() { return json.optString("packageName"); }
    public int getPurchaseState() { return json.optInt("purchaseState"); }
    public long getPurchaseTime() { return json.optLong("purchaseTime"); }
    public String getPurchaseToken() { return json.optString("purchaseToken"); }
    public int getQuantity() { return json.optInt("quantity", 1); }
    public String getSignature() { return signature; }
    /**
     * Only the single productId field is read, while the library also reads a productIds array; a
     * JSON without productId gives a list holding one empty string.
     */
    public List<String> getSkus() { return Collections.singletonList(json.optString("productId")); }
}
