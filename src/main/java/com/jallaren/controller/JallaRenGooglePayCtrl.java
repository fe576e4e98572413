/*
 * Drives one in-app purchase through Google Play Billing, from launching the purchase to server
 * verification and reporting. startGooglePay stores the order context, connects the BillingClient,
 * looks up the product and launches the billing flow tagged with the order id. Purchases that
 * arrive through the PurchasesUpdatedListener, or that queryHistory finds still owned, go to
 * verifyGoogleOrder. It signs the purchase JSON, posts it to the server, consumes the purchase and
 * reports the outcome to the SDK listener; on success, checkOrderSuccess fetches the order count
 * and fires pay events. Every step reads the singleton's shared fields, so each new call
 * overwrites the previous context, and billingClient must exist (via initGoogle) before
 * selectOrder or queryHistory run.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenGooglePayCtrl {

    /**
     * Shared instance, created lazily by instance(); it is public and non-final, so any code can
     * read or replace it.
     */
    public static JallaRenGooglePayCtrl googlePayCtrl;

    /**
     * Creates the object on the first call and returns that same object afterwards, so every
     * caller shares the client, activity and order fields below.
     */
    public static JallaRenGooglePayCtrl instance() {
        if (googlePayCtrl == null) {
            googlePayCtrl = new JallaRenGooglePayCtrl();
        }
        return googlePayCtrl;
    }


    /**
     * Activity used to launch the billing flow, show toasts and read app info; initGoogle and each
     * startGooglePay overwrite it.
     */
    public Activity ac;

    /**
     * Built once by initGoogle and reused for every connection; it is null until then, so
     * selectOrder or queryHistory called first would throw a NullPointerException.
     */
    private BillingClient billingClient;
    private String googleHyOrderId;
    private String googleProductId;
    /**
     * Price string from the last startGooglePay; checkOrderSuccess passes it to the pay events,
     * even for a recovered older purchase.
     */
    private String googlePrice;
    /**
     * Set by initGoogle so that startGooglePay initializes only once.
     */
    private boolean inited = false;
    /**
     * User id sent with each verification request; startGooglePay and selectOrder set it.
     */
    private String googleUserid;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Receives finish("success") in place of onPaySuccess when JallaRenStatus reports isRefund.
     */
    private JallaRenCallBack refundSuccessCb;

    /**
     * Builds the purchase listener and the BillingClient once; later calls only replace ac and set
     * inited, and keep the client that was built with the activity from the first call.
     */
    public void initGoogle(Activity igoogleAc) {
        ac = igoogleAc;
        inited = true;

        Log.d("kxd", "initGoogle ------------- 0");
        if (purchasesUpdatedListener == null) {
            Log.d("kxd", "purchasesUpdatedListener == null");
            purchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                    Log.d("kxd", "initGoogle ------------- 1");
                    // Response code 0 is BillingResponseCode.OK; each delivered purchase is
                    // verified on its own, so a list of two purchases makes two server requests.
                    if (billingResult.getResponseCode() == 0 && purchases != null) {
                        Log.d("kxd", "initGoogle ------------- 1-0");
                        for (Purchase purchase : purchases) {
                            verifyGoogleOrder(purchase);
                        }
                    } else if (billingResult.getResponseCode() == 7) {
                        // item already owned: look for unconsumed purchases
                        Log.d("kxd", "initGoogle ------------- 1-1");
                        // Re-verifying every owned in-app purchase lets a purchase left unconsumed
                        // earlier be verified and consumed, so the product can be bought again.
                        queryHistory();
                    } else {
                        Log.d("kxd", "initGoogle ------------- 1-2");
                        // Any other code, such as 1 for a user cancel, becomes failure "-4" with
                        // the code in the message, e.g. "onPurchasesUpdated 1".
                        if (!JallaRenStatus.instance().isRefund) {
                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-4", "onPurchasesUpdated " + billingResult.getResponseCode(), "-4");
                        }
                    }
                }
            };
        } else {
            Log.d("kxd", "purchasesUpdatedListener != null");
        }

        Log.d("kxd", "initGoogle ------------- 2");
        if (billingClient == null) {
            Log.d("kxd", "billingClient == null");
            billingClient = BillingClient.newBuilder(ac)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        } else {
            Log.d("kxd", "billingClient != null");
        }
        Log.d("kxd", "initGoogle ------------- 3");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }


    /**
     * Only the user id, product id, price, order id and refund callback are stored; the outcome is
     * reported later, asynchronously, through the listener or refundSuccessCb.
     */
    public void startGooglePay(Activity googleAc, String googleUserid, String outTradeNo, String timestamp, String googleProductId,
                               String googlePrice, String orderSign, String srcOuterId, String extern, String remark, String googleHyOrderId
            , JallaRenCallBack refundSuccessCb
    ) {
        ac = googleAc;
        this.googleHyOrderId = googleHyOrderId;
        this.googleProductId = googleProductId;
        this.googlePrice = googlePrice;
        this.googleUserid = googleUserid;
        this.refundSuccessCb = refundSuccessCb;

        Log.d("kxd", "googleProductId = " + this.googleProductId + ", productId = " + googleProductId);

        // Makes sure billingClient exists before startConnection below.
        if (!inited) {
            initGoogle(ac);
        }

        // A new connection is started for each payment; only a setup result of 0 leads to the
        // product lookup, and setup failure or disconnection reports "-2".
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.d("kxd", "onBillingServiceDisconnected ---------------------");
                if (!JallaRenStatus.instance().isRefund) {
                    JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-2", "onBillingServiceDisconnected", "-2");
                }
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Log.d("kxd", "onBillingSetupFinished ---------------------");
                if (billingResult != null && billingResult.getResponseCode() == 0) {
                    showPrductList(googleProductId);
                } else {
                    if (!JallaRenStatus.instance().isRefund) {
                        JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-2", "onBillingSetupFinished " + billingResult.getResponseCode(), "-2");
                    }
                }
            }
        });
    }


    /**
     * 查询价格列表
     */
    private void showPrductList(String productId) {
        if (billingClient.isFeatureSupported("fff").getResponseCode() == 0) {
            Log.d("kxd", "showPrductList isFeatureSupported == OK");
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType("inapp")
                    .build());
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();
            if (null != billingClient) {
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> productDetails) {
                        android.util.Log.i("kxd", "google pay onProductDetailsResponse  ===== ");
                        // One billing flow is launched for each returned ProductDetails; an empty
                        // list launches nothing and reports no failure.
                        if (billingResult.getResponseCode() == 0 && productDetails != null) {
                            android.util.Log.i("kxd", "google pay onProductDetailsResponse  ===== 1, " + productDetails.size());
                            for (ProductDetails skuDetails : productDetails) {
                                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(skuDetails)
                                        .build());

                                BillingFlowParams billingFlowParams =
                                        BillingFlowParams.newBuilder()
                                                .setProductDetailsParamsList(productDetailsParamsList)
                                                .setObfuscatedAccountId(googleHyOrderId)
                                                .setObfuscatedProfileId(googleHyOrderId)
                                                .build();

                                billingClient.launchBillingFlow(ac, billingFlowParams);
                            }

                        } else {
                            android.util.Log.i("kxd", "google pay onSkuDetailsResponse  ===== 2");
                            if (!JallaRenStatus.instance().isRefund) {
                                // A failed lookup reports "-3" with the response code, e.g.
                                // "onSkuDetailsResponse 4".
                                JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-3", "onSkuDetailsResponse " + billingResult.getResponseCode(), "-3");
                            }
                        }
                    }
                });
            }
        } else {
            Log.d("kxd", "showPrductList isFeatureSupported == Not OK");
            // Older path: the same single product id goes in as a plain SKU string list.
            List<String> productList = new ArrayList<>();
            productList.add(productId);
            android.util.Log.i("kxd", "google pay showPrductList googleProductId = " + googleProductId + ", productId = " + productId);

            // querySkuDetailsAsync
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(productList).setType("inapp");
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                    android.util.Log.i("kxd", "google pay onSkuDetailsResponse  ===== ");
                    if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                        android.util.Log.i("kxd", "google pay onSkuDetailsResponse  ===== 1, " + skuDetailsList.size());

                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            android.util.Log.i("kxd", "google pay onSkuDetailsResponse sku ===== " + sku);
                            // Only details whose SKU equals the requested id launch a flow; if
                            // none match, nothing happens and no failure is reported.
                            if (productId.equals(sku)) {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .setObfuscatedAccountId(googleHyOrderId)
                                        .setObfuscatedProfileId(googleHyOrderId)
                                        .build();
                                billingClient.launchBillingFlow(ac, flowParams);
                            }
                        }
                    } else {
                        android.util.Log.i("kxd", "google pay onSkuDetailsResponse  ===== 2");
                        if (!JallaRenStatus.instance().isRefund) {
                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-3", "onSkuDetailsResponse " + billingResult.getResponseCode(), "-3");
                        }
                    }
                }
            });
        }
    }

    /**
     * 验证google 订单
     */
    private void verifyGoogleOrder(Purchase purchase) {
        // Logs every purchase field, including token and signature, before verification.
        android.util.Log.i("kxd", "\ngoogle pay onPurchasesUpdated");
        android.util.Log.i("kxd", "purchase.getAccountIdentifiers().getObfuscatedAccountId() = " + purchase.getAccountIdentifiers().getObfuscatedAccountId());
        android.util.Log.i("kxd", "purchase.getAccountIdentifiers().getObfuscatedProfileId() = " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
        android.util.Log.i("kxd", "purchase.getDeveloperPayload() = " + purchase.getDeveloperPayload());
        android.util.Log.i("kxd", "purchase.getOrderId() = " + purchase.getOrderId());
        android.util.Log.i("kxd", "purchase.getOriginalJson() = " + purchase.getOriginalJson());
        android.util.Log.i("kxd", "purchase.getPackageName() = " + purchase.getPackageName());
        android.util.Log.i("kxd", "purchase.getPurchaseToken() = " + purchase.getPurchaseToken());
        android.util.Log.i("kxd", "purchase.getSignature() = " + purchase.getSignature());
        android.util.Log.i("kxd", "purchase.getPurchaseState() = " + purchase.getPurchaseState());
        android.util.Log.i("kxd", "purchase.getPurchaseTime() = " + purchase.getPurchaseTime());
        android.util.Log.i("kxd", "purchase.getQuantity() = " + purchase.getQuantity());
        android.util.Log.i("kxd", "purchase.getSkus() = " + purchase.getSkus());

        String originalJson = purchase.getOriginalJson();
        android.util.Log.i("kxd", "originalJson = " + originalJson);
        try {
            JSONObject obj = new JSONObject(originalJson);
            String orderid = obj.optString("obfuscatedAccountId", "");
            android.util.Log.i("kxd", "obfuscatedAccountId = " + orderid);
            // Base64.DEFAULT inserts line breaks; the same encoded string is both signed and sent,
            // so the two must stay identical.
            String base64originaljson = new String(Base64.encode(originalJson.getBytes(), Base64.DEFAULT));
            android.util.Log.i("kxd", "base64OriginalJson = " + base64originaljson);

            android.util.Log.i("kxd", "getAppId == " + JallaRenAppInfo.getAppId(ac));
            android.util.Log.i("kxd", "getBundleId == " + JallaRenAppInfo.getBundleId(ac));
            android.util.Log.i("kxd", "getAppVersionCode == " + JallaRenAppInfo.getAppVersionCode(ac));

            String unsign = "";

            // The signature input is the app secret followed by key/value pairs with keys in
            // alphabetical order. With orderid "A1", for example, it ends
            // "...client_version<code>orderidA1originalJson<base64>"; with an empty orderid, the
            // orderid pair is left out entirely.
            if (orderid.equals("")) {
                unsign = JallaRenAppInfo.getAppSecret(ac)
                        + "client_id" + JallaRenAppInfo.getAppId(ac)
                        + "client_package" + JallaRenAppInfo.getBundleId(ac)
                        + "client_version" + JallaRenAppInfo.getAppVersionCode(ac)
                        + "originalJson" + base64originaljson;
            } else {
                unsign = JallaRenAppInfo.getAppSecret(ac)
                        + "client_id" + JallaRenAppInfo.getAppId(ac)
                        + "client_package" + JallaRenAppInfo.getBundleId(ac)
                        + "client_version" + JallaRenAppInfo.getAppVersionCode(ac)
                        + "orderid" + orderid
                        + "originalJson" + base64originaljson;
            }


            // The upper-case MD5 hex of the string built above is sent as the sign parameter.
            String sign = JallaRenMD5.upperCaseMd5(unsign);
            android.util.Log.i("kxd", "sign == " + sign + ", userid = " + googleUserid);

            // The user id, the extracted orderid, app id, bundle id, version, encoded JSON and
            // signature are sent; the answer arrives in result().
            JallaRenHttpsApi.getInstance().jallarenVerifyGoogleOrder(ac, googleUserid, orderid, JallaRenAppInfo.getAppId(ac), JallaRenAppInfo.getBundleId(ac), JallaRenAppInfo.getAppVersionCode(ac),
                    base64originaljson, sign, new JallaRenHttpsResult() {

                        @Override
                        public void result(String res) {

                            // 消耗商品
                            consumeProduct(purchase);


                            // No response at all is reported as "-6" "res == null".
                            if (res == null) {
                                if (!JallaRenStatus.instance().isRefund) {
                                    JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-6", "res == null", "-6");
                                }
                                return;
                            }

                            try {
                                JSONObject jo = new JSONObject(res);
                                // A missing status field counts as false and takes the failure
                                // path.
                                boolean status = jo.optBoolean("status", false);

                                if (status) {
                                    if (!JallaRenStatus.instance().isRefund) {
                                        JallaRenSDKImp.instance().getJallaRenSDKListener().onPaySuccess();
                                    } else {
                                        // In refund mode the refund callback is finished instead
                                        // of onPaySuccess, and checkOrderSuccess is skipped below.
                                        refundSuccessCb.finish("success");
                                    }


                                    // the purchase's own order (a recovered purchase may belong to an earlier one)
                                    String paidOrderId = orderid.equals("") ? googleHyOrderId : orderid;
                                    // Example: orderid "" and googleHyOrderId "H9" checks order
                                    // "H9"; if both are empty or null, no check or pay event
                                    // happens.
                                    if (paidOrderId != null && !paidOrderId.equals("")) {
                                        if (!JallaRenStatus.instance().isRefund) {
                                            checkOrderSuccess(paidOrderId);
                                        }
                                    }

                                } else {
                                    // The server's message is shown as a toast even in refund
                                    // mode, and it becomes the "-6" failure text.
                                    JallaRenToast.showMsg(ac, "" + jo.optString("message"));
                                    if (!JallaRenStatus.instance().isRefund) {
                                        JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-6", "" + jo.optString("message"), "-6");
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                JallaRenToast.showMsg(ac, "google verify json error");
                                if (!JallaRenStatus.instance().isRefund) {
                                    JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-6", "google verify json error", "-6");
                                }
                            }
                        }
                    });

        } catch (JSONException e) {
            // If originalJson is not valid JSON, the error is only logged: no request, no
            // consumption and no listener call.
            e.printStackTrace();
            android.util.Log.d("kxd", "exception = " + e.toString());
        }
    }

    /**
     * 消耗商品
     */
    private void consumeProduct(Purchase purchase) {
        // Consuming by purchase token makes the in-app product purchasable again.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                // The response code is read but not acted on; a purchase whose consume fails stays
                // owned, and queryHistory returns it again.
                billingResult.getResponseCode();
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * 查询订单状态，上报付费事件
     */
    private void checkOrderSuccess(String orderid) {
        // The signature is the upper-case MD5 of the secret plus the app_id, bundleId, deviceid
        // and order_id pairs in that order; the same Android ID value is also sent as a parameter.
        String sign = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(ac) +
                "app_id" + JallaRenAppInfo.getAppId(ac) +
                "bundleId" + JallaRenAppInfo.getBundleId(ac) +
                "deviceid" + JallaRenDeviceInfo.getAndroidID(ac) +
                "order_id" + orderid);

        JallaRenHttpsApi.getInstance().jallarenCheckOrderStatus(ac, JallaRenDeviceInfo.getAndroidID(ac),
                JallaRenAppInfo.getAppId(ac),
                JallaRenAppInfo.getBundleId(ac),
                orderid,
                sign,
                new JallaRenHttpsResult() {
                    @Override
                    public void result(String result) {
                        // A null result returns silently, with no event and no listener call.
                        if (result == null) {
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject(result);
                            boolean status = jo.optBoolean("status");
                            if (status) {
                                JSONObject subdata = jo.optJSONObject("data");
                                // The pay events fire with googlePrice for every true status. num
                                // then picks an extra named event: 1 gives first_purchase, 2
                                // second_purchase, 3 third_purchase, and any other value sends
                                // nothing extra.
                                int num = subdata.optInt("num");
                                JallaRenAppsFlyerCtrl.instance().afEventPay(ac, googlePrice);
                                JallaRenFirebaseCtrl.instance().firebaseEventPay(ac, googlePrice);
                                if (num == 1) {
                                    Log.d("kxd", "上报首次付费");
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("event_name", "first_purchase");
                                    } catch (JSONException e) {
                                        // put with a literal key and a string value does not throw
                                        // in org.json, so this wrapper is not reached in practice.
                                        throw new RuntimeException(e);
                                    }
                                    JallaRenAppsFlyerCtrl.instance().afZdyEvent(ac, jsonObject);
                                    JallaRenFirebaseCtrl.instance().firebaseZdyEvent(ac, jsonObject);
                                    JallaRenFbEventCtrl.instance().fbZdyEvent(ac, jsonObject);
                                }else if (num == 2){
                                    Log.d("kxd", "上报二次付费");
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("event_name", "second_purchase");
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                    JallaRenAppsFlyerCtrl.instance().afZdyEvent(ac, jsonObject);
                                    JallaRenFirebaseCtrl.instance().firebaseZdyEvent(ac, jsonObject);
                                    JallaRenFbEventCtrl.instance().fbZdyEvent(ac, jsonObject);
                                }else if (num == 3){
                                    Log.d("kxd", "上报三次付费");
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("event_name", "third_purchase");
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                    JallaRenAppsFlyerCtrl.instance().afZdyEvent(ac, jsonObject);
                                    JallaRenFirebaseCtrl.instance().firebaseZdyEvent(ac, jsonObject);
                                    JallaRenFbEventCtrl.instance().fbZdyEvent(ac, jsonObject);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 查询是否有需要消耗的商品
     */
    public void selectOrder(String googleUserid) {
        // Stores the user id for later verifications, then connects and runs queryHistory;
        // requires billingClient built by initGoogle.
        Log.d("kxd", "connectGoogle --------------------- ");
        this.googleUserid = googleUserid;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect here is only logged and not reported to the SDK listener.
                Log.d("kxd", "onBillingServiceDisconnected --------------------- 0");
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Log.d("kxd", "onBillingSetupFinished --------------------- 1");
                // queryHistory runs whatever the setup response code was.
                queryHistory();
            }
        });
    }

    /**
     * 查询是否有需要消耗的商品
     */
    public void queryHistory() {
        Log.d("kxd", "查询是否有需要消耗的商品");
        // Uses the same "fff" feature check as showPrductList. If supported, it calls
        // queryPurchasesAsync with QueryPurchasesParams; otherwise it uses the older product-type
        // string overload. Both branches handle results identically.
        if (billingClient.isFeatureSupported("fff").getResponseCode() == 0) {
            Log.d("kxd", "queryHistory isFeatureSupported == OK");
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType("inapp")
                    .build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    Log.d("kxd", "查询是否有需要消耗的商品 onQueryPurchasesResponse 1");
                    // Purchase state is not checked, so every returned purchase is sent to
                    // verifyGoogleOrder; an empty list does nothing and reports nothing.
                    if (billingResult.getResponseCode() == 0 && list != null) {
                        Log.d("kxd", "查询是否有需要消耗的商品 onQueryPurchasesResponse 2, " + list.size());
                        for (Purchase purchase : list) {
                            verifyGoogleOrder(purchase);
                        }
                    } else {
                        if (!JallaRenStatus.instance().isRefund) {
                            // A failed query reports "-5" with the response code, e.g.
                            // "onPurchaseHistoryResponse 6".
                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-5", "onPurchaseHistoryResponse " + billingResult.getResponseCode(), "-5");
                        }
                    }
                }
            });
        } else {
            Log.d("kxd", "queryHistory isFeatureSupported == Not OK");
            billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    Log.d("kxd", "查询是否有需要消耗的商品 onQueryPurchasesResponse 1");
                    // Same handling as the branch above: each purchase is verified; an empty list
                    // does nothing.
                    if (billingResult.getResponseCode() == 0 && list != null) {
                        Log.d("kxd", "查询是否有需要消耗的商品 onQueryPurchasesResponse 2, " + list.size());
                        for (Purchase purchase : list) {
                            verifyGoogleOrder(purchase);
                        }
                    } else {
                        if (!JallaRenStatus.instance().isRefund) {
                            // A failed query reports "-5" here as well, unless refund mode is set.
                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-5", "onPurchaseHistoryResponse " + billingResult.getResponseCode(), "-5");
                        }
                    }
                }
            });
        }
    }


}
