package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.l_2;
import com.android.billingclient.api.m_2;
import com.android.billingclient.api.n_2;
import com.android.billingclient.api.o_2;
import com.android.billingclient.api.p_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.r_2;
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

    public static JallaRenGooglePayCtrl googlePayCtrl;

    public static JallaRenGooglePayCtrl instance() {
        if (googlePayCtrl == null) {
            googlePayCtrl = new JallaRenGooglePayCtrl();
        }
        return googlePayCtrl;
    }


    public Activity ac;

    private b_2 billingClient;
    private String googleHyOrderId;
    private String googleProductId;
    private String googlePrice;
    private boolean inited = false;
    private String googleUserid;
    private n_2 purchasesUpdatedListener;
    private JallaRenCallBack refundSuccessCb;

    public void initGoogle(Activity igoogleAc) {
        ac = igoogleAc;
        inited = true;

        Log.d("kxd", "initGoogle ------------- 0");
        if (purchasesUpdatedListener == null) {
            Log.d("kxd", "purchasesUpdatedListener == null");
            purchasesUpdatedListener = new n_2() {
                @Override
                public void onPurchasesUpdated(@NonNull f_2 billingResult, @Nullable List<Purchase> purchases) {
                    Log.d("kxd", "initGoogle ------------- 1");
                    if (billingResult.b() == 0 && purchases != null) {
                        Log.d("kxd", "initGoogle ------------- 1-0");
                        for (Purchase purchase : purchases) {
                            verifyGoogleOrder(purchase);
                        }
                    } else if (billingResult.b() == 7) {
                        // item already owned: look for unconsumed purchases
                        Log.d("kxd", "initGoogle ------------- 1-1");
                        queryHistory();
                    } else {
                        Log.d("kxd", "initGoogle ------------- 1-2");
                        if (!JallaRenStatus.instance().isRefund) {
                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-4", "onPurchasesUpdated " + billingResult.b(), "-4");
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
            billingClient = b_2.d(ac)
                    .d(purchasesUpdatedListener)
                    .b()
                    .a();
        } else {
            Log.d("kxd", "billingClient != null");
        }
        Log.d("kxd", "initGoogle ------------- 3");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }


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

        if (!inited) {
            initGoogle(ac);
        }

        billingClient.i(new d_2() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.d("kxd", "onBillingServiceDisconnected ---------------------");
                if (!JallaRenStatus.instance().isRefund) {
                    JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-2", "onBillingServiceDisconnected", "-2");
                }
            }

            @Override
            public void onBillingSetupFinished(@NonNull f_2 billingResult) {
                Log.d("kxd", "onBillingSetupFinished ---------------------");
                if (billingResult != null && billingResult.b() == 0) {
                    showPrductList(googleProductId);
                } else {
                    if (!JallaRenStatus.instance().isRefund) {
                        JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-2", "onBillingSetupFinished " + billingResult.b(), "-2");
                    }
                }
            }
        });
    }


    /**
     * 查询价格列表
     */
    private void showPrductList(String productId) {
        if (billingClient.b("fff").b() == 0) {
            Log.d("kxd", "showPrductList isFeatureSupported == OK");
            List<o_2.b_2> productList = new ArrayList<>();
            productList.add(o_2.b_2.a()
                    .b(productId)
                    .c("inapp")
                    .a());
            o_2 queryProductDetailsParams =
                    o_2.a()
                            .b(productList)
                            .a();
            if (null != billingClient) {
                billingClient.e(queryProductDetailsParams, new l_2() {
                    @Override
                    public void onProductDetailsResponse(@NonNull f_2 billingResult, @Nullable List<k_2> productDetails) {
                        android.util.Log.i("kxd", "google pay onProductDetailsResponse  ===== ");
                        if (billingResult.b() == 0 && productDetails != null) {
                            android.util.Log.i("kxd", "google pay onProductDetailsResponse  ===== 1, " + productDetails.size());
                            for (k_2 skuDetails : productDetails) {
                                List<e_2.b_2> productDetailsParamsList = new ArrayList<>();
                                productDetailsParamsList.add(e_2.b_2.a()
                                        .b(skuDetails)
                                        .a());

                                e_2 billingFlowParams =
                                        e_2.a()
                                                .d(productDetailsParamsList)
                                                .b(googleHyOrderId)
                                                .c(googleHyOrderId)
                                                .a();

                                billingClient.c(ac, billingFlowParams);
                            }

                        } else {
                            android.util.Log.i("kxd", "google pay onSkuDetailsResponse  ===== 2");
                            if (!JallaRenStatus.instance().isRefund) {
                                JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-3", "onSkuDetailsResponse " + billingResult.b(), "-3");
                            }
                        }
                    }
                });
            }
        } else {
            Log.d("kxd", "showPrductList isFeatureSupported == Not OK");
            List<String> productList = new ArrayList<>();
            productList.add(productId);
            android.util.Log.i("kxd", "google pay showPrductList googleProductId = " + googleProductId + ", productId = " + productId);

            // querySkuDetailsAsync
            q_2.a_2 params = q_2.c();
            params.b(productList).c("inapp");
            billingClient.h(params.a(), new r_2() {
                @Override
                public void onSkuDetailsResponse(@NonNull f_2 billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                    android.util.Log.i("kxd", "google pay onSkuDetailsResponse  ===== ");
                    if (billingResult.b() == 0 && skuDetailsList != null) {
                        android.util.Log.i("kxd", "google pay onSkuDetailsResponse  ===== 1, " + skuDetailsList.size());

                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.a();
                            android.util.Log.i("kxd", "google pay onSkuDetailsResponse sku ===== " + sku);
                            if (productId.equals(sku)) {
                                e_2 flowParams = e_2.a()
                                        .e(skuDetails)
                                        .b(googleHyOrderId)
                                        .c(googleHyOrderId)
                                        .a();
                                billingClient.c(ac, flowParams);
                            }
                        }
                    } else {
                        android.util.Log.i("kxd", "google pay onSkuDetailsResponse  ===== 2");
                        if (!JallaRenStatus.instance().isRefund) {
                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-3", "onSkuDetailsResponse " + billingResult.b(), "-3");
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
        android.util.Log.i("kxd", "\ngoogle pay onPurchasesUpdated");
        android.util.Log.i("kxd", "purchase.getAccountIdentifiers().getObfuscatedAccountId() = " + purchase.a().a());
        android.util.Log.i("kxd", "purchase.getAccountIdentifiers().getObfuscatedProfileId() = " + purchase.a().b());
        android.util.Log.i("kxd", "purchase.getDeveloperPayload() = " + purchase.b());
        android.util.Log.i("kxd", "purchase.getOrderId() = " + purchase.c());
        android.util.Log.i("kxd", "purchase.getOriginalJson() = " + purchase.d());
        android.util.Log.i("kxd", "purchase.getPackageName() = " + purchase.e());
        android.util.Log.i("kxd", "purchase.getPurchaseToken() = " + purchase.h());
        android.util.Log.i("kxd", "purchase.getSignature() = " + purchase.j());
        android.util.Log.i("kxd", "purchase.getPurchaseState() = " + purchase.f());
        android.util.Log.i("kxd", "purchase.getPurchaseTime() = " + purchase.g());
        android.util.Log.i("kxd", "purchase.getQuantity() = " + purchase.i());
        android.util.Log.i("kxd", "purchase.getSkus() = " + purchase.k());

        String originalJson = purchase.d();
        android.util.Log.i("kxd", "originalJson = " + originalJson);
        try {
            JSONObject obj = new JSONObject(originalJson);
            String orderid = obj.optString("obfuscatedAccountId", "");
            android.util.Log.i("kxd", "obfuscatedAccountId = " + orderid);
            String base64originaljson = new String(Base64.encode(originalJson.getBytes(), Base64.DEFAULT));
            android.util.Log.i("kxd", "base64OriginalJson = " + base64originaljson);

            android.util.Log.i("kxd", "getAppId == " + JallaRenAppInfo.getAppId(ac));
            android.util.Log.i("kxd", "getBundleId == " + JallaRenAppInfo.getBundleId(ac));
            android.util.Log.i("kxd", "getAppVersionCode == " + JallaRenAppInfo.getAppVersionCode(ac));

            String unsign = "";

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


            String sign = JallaRenMD5.upperCaseMd5(unsign);
            android.util.Log.i("kxd", "sign == " + sign + ", userid = " + googleUserid);

            JallaRenHttpsApi.getInstance().jallarenVerifyGoogleOrder(ac, googleUserid, orderid, JallaRenAppInfo.getAppId(ac), JallaRenAppInfo.getBundleId(ac), JallaRenAppInfo.getAppVersionCode(ac),
                    base64originaljson, sign, new JallaRenHttpsResult() {

                        @Override
                        public void result(String res) {

                            // 消耗商品
                            consumeProduct(purchase);


                            if (res == null) {
                                if (!JallaRenStatus.instance().isRefund) {
                                    JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-6", "res == null", "-6");
                                }
                                return;
                            }

                            try {
                                JSONObject jo = new JSONObject(res);
                                boolean status = jo.optBoolean("status", false);

                                if (status) {
                                    if (!JallaRenStatus.instance().isRefund) {
                                        JallaRenSDKImp.instance().getJallaRenSDKListener().onPaySuccess();
                                    } else {
                                        refundSuccessCb.finish("success");
                                    }


                                    // the purchase's own order (a recovered purchase may belong to an earlier one)
                                    String paidOrderId = orderid.equals("") ? googleHyOrderId : orderid;
                                    if (paidOrderId != null && !paidOrderId.equals("")) {
                                        if (!JallaRenStatus.instance().isRefund) {
                                            checkOrderSuccess(paidOrderId);
                                        }
                                    }

                                } else {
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
            e.printStackTrace();
            android.util.Log.d("kxd", "exception = " + e.toString());
        }
    }

    /**
     * 消耗商品
     */
    private void consumeProduct(Purchase purchase) {
        g_2 consumeParams =
                g_2.b()
                        .b(purchase.h())
                        .a();

        h_2 listener = new h_2() {
            @Override
            public void onConsumeResponse(@NonNull f_2 billingResult, @NonNull String s) {
                billingResult.b();
            }
        };

        billingClient.a(consumeParams, listener);
    }

    /**
     * 查询订单状态，上报付费事件
     */
    private void checkOrderSuccess(String orderid) {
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
                        if (result == null) {
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject(result);
                            boolean status = jo.optBoolean("status");
                            if (status) {
                                JSONObject subdata = jo.optJSONObject("data");
                                int num = subdata.optInt("num");
                                JallaRenAppsFlyerCtrl.instance().afEventPay(ac, googlePrice);
                                JallaRenFirebaseCtrl.instance().firebaseEventPay(ac, googlePrice);
                                if (num == 1) {
                                    Log.d("kxd", "上报首次付费");
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("event_name", "first_purchase");
                                    } catch (JSONException e) {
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
        Log.d("kxd", "connectGoogle --------------------- ");
        this.googleUserid = googleUserid;
        billingClient.i(new d_2() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.d("kxd", "onBillingServiceDisconnected --------------------- 0");
            }

            @Override
            public void onBillingSetupFinished(@NonNull f_2 billingResult) {
                Log.d("kxd", "onBillingSetupFinished --------------------- 1");
                queryHistory();
            }
        });
    }

    /**
     * 查询是否有需要消耗的商品
     */
    public void queryHistory() {
        Log.d("kxd", "查询是否有需要消耗的商品");
        if (billingClient.b("fff").b() == 0) {
            Log.d("kxd", "queryHistory isFeatureSupported == OK");
            billingClient.f(p_2.a()
                    .b("inapp")
                    .a(), new m_2() {
                @Override
                public void onQueryPurchasesResponse(@NonNull f_2 billingResult, @NonNull List<Purchase> list) {
                    Log.d("kxd", "查询是否有需要消耗的商品 onQueryPurchasesResponse 1");
                    if (billingResult.b() == 0 && list != null) {
                        Log.d("kxd", "查询是否有需要消耗的商品 onQueryPurchasesResponse 2, " + list.size());
                        for (Purchase purchase : list) {
                            verifyGoogleOrder(purchase);
                        }
                    } else {
                        if (!JallaRenStatus.instance().isRefund) {
                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-5", "onPurchaseHistoryResponse " + billingResult.b(), "-5");
                        }
                    }
                }
            });
        } else {
            Log.d("kxd", "queryHistory isFeatureSupported == Not OK");
            billingClient.g("inapp", new m_2() {
                @Override
                public void onQueryPurchasesResponse(@NonNull f_2 billingResult, @NonNull List<Purchase> list) {
                    Log.d("kxd", "查询是否有需要消耗的商品 onQueryPurchasesResponse 1");
                    if (billingResult.b() == 0 && list != null) {
                        Log.d("kxd", "查询是否有需要消耗的商品 onQueryPurchasesResponse 2, " + list.size());
                        for (Purchase purchase : list) {
                            verifyGoogleOrder(purchase);
                        }
                    } else {
                        if (!JallaRenStatus.instance().isRefund) {
                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-5", "onPurchaseHistoryResponse " + billingResult.b(), "-5");
                        }
                    }
                }
            });
        }
    }


}
