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

    /** AccountIdentifiers */
    public class a_2 {
        /** getObfuscatedAccountId */
        public String a() { return json.optString("obfuscatedAccountId", null); }
        /** getObfuscatedProfileId */
        public String b() { return json.optString("obfuscatedProfileId", null); }
    }

    /** getAccountIdentifiers */
    public a_2 a() { return new a_2(); }
    /** getDeveloperPayload */
    public String b() { return json.optString("developerPayload"); }
    /** getOrderId */
    public String c() { return json.optString("orderId"); }
    /** getOriginalJson */
    public String d() { return originalJson; }
    /** getPackageName */
    public String e() { return json.optString("packageName"); }
    /** getPurchaseState */
    public int f() { return json.optInt("purchaseState"); }
    /** getPurchaseTime */
    public long g() { return json.optLong("purchaseTime"); }
    /** getPurchaseToken */
    public String h() { return json.optString("purchaseToken"); }
    /** getQuantity */
    public int i() { return json.optInt("quantity", 1); }
    /** getSignature */
    public String j() { return signature; }
    /** getSkus */
    public List<String> k() { return Collections.singletonList(json.optString("productId")); }
}
