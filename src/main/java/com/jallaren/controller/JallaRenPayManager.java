/*
 * Creates a payment order on the server and sends the player to the voucher web page, to Google
 * Pay or to the extension API, depending on the order type in the response and on the web-pay flag
 * held by JallaRenStatus. createOrder rejects taps that come too close together. It signs its
 * request with an upper-case MD5 of the app secret followed by name/value pairs, and reports
 * failures to the SDK listener. checkRefundOrderList signs its request the same way to fetch
 * refund orders, then either opens JallaRenRefund or reports an outcome string. One shared
 * instance holds the last pay time and the last order types, so these values carry over from one
 * call to the next.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jallaren.imp.JallaRenExtendsApi;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenIsPayCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenLanguage;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.utils.JallaRenSDKConstants;
import com.jallaren.views.JallaRenPayView;
import com.jallaren.views.JallaRenRefund;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide coordinator that creates an order on the server and then routes payment by the
 * order_type the server returns: "web" opens the voucher page, "google" starts Google Pay, and
 * anything else goes to JallaRenExtendsApi.
 */
public class JallaRenPayManager {
    /**
     * Created on the first instance() call and shared by every caller, so the fields below keep
     * their values between orders.
     */
    public static JallaRenPayManager payController;

    /**
     * Seconds since the epoch of the last accepted createOrder call. It starts at 0, so the first
     * call always passes the 5-second check.
     */
    private long lastPayTime;
    private long currentPayTime;
    /**
     * Order type from the last successful create-order response; apart from routing, it is read
     * only by the log in onActivityResult.
     */
    private String order_type_from_server;
    /**
     * Copy of JallaRenStatus.is_web_pay taken when the response is handled, not when createOrder
     * is called; "1" puts a choice dialog in front of the route.
     */
    private String order_type_from_webpay;
    /**
     * Used as the order_type, as the prefix of extra, and as the type argument of
     * jallarenCreateOrder.
     */
    private static String type = "jallaren";

    public static JallaRenPayManager instance() {
        if (payController == null) {
            payController = new JallaRenPayManager();
        }
        return payController;
    }

    /**
     * Clears JallaRenStatus.isRefund, then hands the order details and the server's order id to
     * JallaRenGooglePayCtrl. The callback passed is empty, so no result comes back through this
     * method.
     */
    private void startGooglePay(Activity activity, String user_id, String access_token, String product_name, String product_id, String price, String extend, String gateway, String role_id, String role_name, String pay_order_id) {
        JallaRenStatus.instance().isRefund = false;
        JallaRenGooglePayCtrl.instance().startGooglePay(activity, user_id, access_token, product_name, product_id, price, extend, gateway, role_id, role_name, pay_order_id, new JallaRenCallBack() {
            @Override
            public void finish(String result) {
            }
        });

    }

    /**
     * Outcomes reported through checkFinish are: a network error string when there is no response,
     * "0" for an empty list, "empty" when status is false, and "JSONException" on a parse failure.
     * A non-empty list opens JallaRenRefund instead, and checkFinish is not called here.
     */
    public void checkRefundOrderList(Activity activity, String user_id, String access_token, JallaRenCallBack checkFinish) {
        // Kept on the shared status object; when the list is non-empty this method never calls it,
        // so that stored reference is the only one left.
        JallaRenStatus.instance().checkRefundFinish = checkFinish;
        // Signature input is the app secret followed by key/value pairs in alphabetical key order
        // (access_token, app_id, bundleId, deviceid, user_id), with no separators. Changing the
        // order, a key spelling or a value changes the digest.
        String sign = JallaRenAppInfo.getAppSecret(activity) + "access_token" + access_token + "app_id" + JallaRenAppInfo.getAppId(activity) + "bundleId" + JallaRenAppInfo.getBundleId(activity) + "deviceid" + JallaRenDeviceInfo.getDeviceID(activity) + "user_id" + user_id;
        String md5 = JallaRenMD5.upperCaseMd5(sign);
        JallaRenHttpsApi.getInstance().getRefundOrderList(activity, user_id, access_token, md5, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                // No response at all is reported as the localized network-error string.
                if (result == null) {
                    checkFinish.finish(JallaRenRes.getString(activity, "jallaren_error_net"));
                    return;
                }
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    if (json.optBoolean("status")) {
                        JSONObject data = json.optJSONObject("data");
                        // The length is read twice, once for the log and once for the branch
                        // below.
                        Log.d("kxd", "orderList.length = " + data.optJSONArray("orderList").length());
                        if (data.optJSONArray("orderList").length() > 0) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The whole data object is passed as a string, so the refund screen
                            // gets every field of the list along with the user's credentials.
                            bundle.putString("orderData", data.toString());
                            bundle.putString("user_id", user_id);
                            bundle.putString("access_token", access_token);
                            intent.putExtras(bundle);
                            intent.setClass(activity, JallaRenRefund.class);
                            activity.startActivity(intent);
                        } else {
                            // "0" means the server succeeded but returned no refund orders.
                            checkFinish.finish("0");
                        }
                    } else {
                        checkFinish.finish("empty");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    checkFinish.finish("JSONException");
                }
            }
        });
    }

    /**
     * payInfo is sent as the app order id and price is signed under the key "account".
     * gateway_name and role_level are used only on the extension-API path.
     */
    public void createOrder(Activity activity, String user_id, String access_token, String payInfo, String product_name, String product_id, String price, String extendInfo, String gateway, String gateway_name, String role_id, String role_name, String role_level) {
        // ignore repeated pay requests within 5 seconds
        currentPayTime = (long) (System.currentTimeMillis() / 1000);
        // Example: lastPayTime 1000 and now 1003 gives 3 < 5, so a toast is shown and nothing else
        // happens; now 1005 gives 5, which is accepted. Rejected taps do not update lastPayTime,
        // so they never extend the window.
        if ((currentPayTime - lastPayTime) < 5) {
            JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_pay_warning_1"));
            return;
        } else {
            lastPayTime = currentPayTime;
        }

        // order_type and type are both "jallaren", so that value appears twice in both the
        // signature and the request.
        String order_type = type;
        // Example: price "0.99" gives extra "jallaren:0.99".
        String extra = type + ":" + price;
        // Keys are concatenated in alphabetical order: access_token, account, app_name,
        // app_order_id, channel, client_id, extend, extra, gateway, order_type, product_id,
        // product_name, user_id. The app id is signed as client_id. role_id and role_name are sent
        // but not signed.
        String sign = JallaRenAppInfo.getAppSecret(activity) + "access_token" + access_token + "account" + price + "app_name" + JallaRenAppInfo.getAppName(activity) + "app_order_id" + payInfo + "channel" + JallaRenAppInfo.getAppChannel(activity) + "client_id" + JallaRenAppInfo.getAppId(activity) +
                "extend" + extendInfo + "extra" + extra + "gateway" + gateway + "order_type" + order_type + "product_id" + product_id + "product_name" + product_name + "user_id" + user_id;
        String md5 = JallaRenMD5.upperCaseMd5(sign);

        JallaRenHttpsApi.getInstance().jallarenCreateOrder(activity, user_id, access_token, type, payInfo, product_name, product_id, price, extendInfo, gateway, order_type, extra, role_id, role_name, md5, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                // A null response is reported as a network error, with no toast.
                if (result == null) {
                    JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optBoolean("status")) {
                        // optString returns "" when order_type is absent, and "" matches neither
                        // "web" nor "google", so such an order goes to the extension branch.
                        order_type_from_server = json.optJSONObject("data").optString("order_type");
                        order_type_from_webpay = JallaRenStatus.instance().is_web_pay;
                        Log.d("kxd", "order_type_from_webpay = " + order_type_from_webpay.toString());
                        if (order_type_from_server.equals("web")) {
                            // With the flag set, JallaRenIsPayDialog is shown first. Only
                            // onOtherpay acts; its onGooglepay is empty, so choosing that option
                            // starts nothing.
                            if (order_type_from_webpay.equals("1")) {
                                JallaRenIsPayCtrl.instance().JallaRenIsPayDialog(activity, new JallaRenIsPayCallBack() {
                                    @Override
                                    public void onGooglepay(String result) {
                                    }

                                    @Override
                                    public void onOtherpay(String result) {
                                        // The intent is started from a Runnable posted to the
                                        // activity's UI thread, not directly from the HTTP
                                        // callback.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // extend carries the JSON text of this object.
                                                // Example URL:
                                                // <usercenter>/voucherCenter?orderId=123&access_token=abc&language=en&extend={"isPortrait":true}
                                                JSONObject params = new JSONObject();
                                                try {
                                                    params.put("isPortrait", true);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                String url = JallaRenSDKConstants.JallaRenSDK_USERCENTER_URL + "/voucherCenter?orderId=" + json.optJSONObject("data").optString("order_id") + "&access_token=" + access_token + "&language=" + JallaRenLanguage.getLanguage(activity) + "&extend=" + params;
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                // Order id, price, full URL, token and product id
                                                // are passed as extras to JallaRenPayView.
                                                bundle.putString("orderid", json.optJSONObject("data").optString("order_id"));
                                                bundle.putString("price", price);
                                                bundle.putString("url", url);
                                                bundle.putString("token", access_token);
                                                bundle.putString("product_id", product_id);
                                                intent.putExtras(bundle);
                                                intent.setClass(activity, JallaRenPayView.class);
                                                activity.startActivity(intent);
                                            }
                                        });

                                    }
                                });

                            } else {
                                // Without the web-pay flag, the voucher page opens straight away
                                // with the same URL and extras as the dialog path.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject params = new JSONObject();
                                        try {
                                            params.put("isPortrait", true);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        String url = JallaRenSDKConstants.JallaRenSDK_USERCENTER_URL + "/voucherCenter?orderId=" + json.optJSONObject("data").optString("order_id") + "&access_token=" + access_token + "&language=" + JallaRenLanguage.getLanguage(activity) + "&extend=" + params;
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("orderid", json.optJSONObject("data").optString("order_id"));
                                        bundle.putString("price", price);
                                        bundle.putString("url", url);
                                        bundle.putString("token", access_token);
                                        bundle.putString("product_id", product_id);
                                        intent.putExtras(bundle);
                                        intent.setClass(activity, JallaRenPayView.class);
                                        activity.startActivity(intent);
                                    }
                                });


                            }

                        } else if (order_type_from_server.equals("google")) {
                            if (order_type_from_webpay.equals("1")) {
                                // For Google orders the dialog offers both options: onGooglepay
                                // starts Google Pay and onOtherpay opens the voucher page.
                                JallaRenIsPayCtrl.instance().JallaRenIsPayGoogleDialog(activity, new JallaRenIsPayCallBack() {
                                    @Override
                                    public void onGooglepay(String result) {
                                        // The server-issued order_id becomes pay_order_id for the
                                        // Google Pay flow.
                                        startGooglePay(activity, user_id, access_token, product_name, product_id, price, extendInfo, gateway, role_id, role_name, json.optJSONObject("data").optString("order_id"));
                                    }

                                    @Override
                                    public void onOtherpay(String result) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                JSONObject params = new JSONObject();
                                                try {
                                                    params.put("isPortrait", true);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                String url = JallaRenSDKConstants.JallaRenSDK_USERCENTER_URL + "/voucherCenter?orderId=" + json.optJSONObject("data").optString("order_id") + "&access_token=" + access_token + "&language=" + JallaRenLanguage.getLanguage(activity) + "&extend=" + params;
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("orderid", json.optJSONObject("data").optString("order_id"));
                                                bundle.putString("price", price);
                                                bundle.putString("url", url);
                                                bundle.putString("token", access_token);
                                                bundle.putString("product_id", product_id);
                                                intent.putExtras(bundle);
                                                intent.setClass(activity, JallaRenPayView.class);
                                                activity.startActivity(intent);
                                            }
                                        });

                                    }
                                });
                            } else {
                                // Without the web-pay flag, Google Pay starts with no dialog.
                                startGooglePay(activity, user_id, access_token, product_name, product_id, price, extendInfo, gateway, role_id, role_name, json.optJSONObject("data").optString("order_id"));
                            }

                        } else {
                            // Any other order type ends here. This is the only place gateway_name
                            // and role_level are used.
                            JallaRenExtendsApi.instance().doExtendsPay(user_id, access_token, json.optJSONObject("data").optString("order_id"), product_name, product_id, price, extendInfo, gateway, gateway_name, role_id, role_name, role_level);
                        }
                    } else {
                        // A server refusal is reported with code "-1" and the server's message,
                        // and that message is also shown as a toast. A null response (code "-2")
                        // and a parse failure show no toast.
                        JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-1", json.optString("message"), "-1");
                        JallaRenToast.showMsg(activity, json.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The response did not parse as JSON; the listener gets "-1" and no toast is
                    // shown.
                    JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-1", "create order json error", "-1");
                }
            }
        });

    }

    /**
     * Only logs the last server order type; the result is not passed on to any payment controller
     * from here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("kxd", "onActivityResult order_type_from_server = " + order_type_from_server);
    }

}
