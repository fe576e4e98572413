/*
 * Shows a payment page in a WebView and, once the page or the user closes it, asks the server
 * whether the order was paid and reports the result. onCreate reads the url, order id, product id,
 * price and token from the launching intent's extras, configures the WebView and registers this
 * activity as the script object "android" so the page can call closeWebView. Both closeWebView and
 * the back key lead to checkOrderSuccess. That method signs and sends a status query, notifies the
 * SDK listener, sends pay events to three analytics controllers and finishes the activity. Links
 * with schemes other than http and https are handed to shouldOverrideUrlLoadingInner, which
 * launches them outside the WebView.
 */
package com.jallaren.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallaren.controller.JallaRenAppsFlyerCtrl;
import com.jallaren.controller.JallaRenFbEventCtrl;
import com.jallaren.controller.JallaRenFirebaseCtrl;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.views.zdy.JallaRenRoundWebView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenPayView extends JallaRenBaseActivity {
    private WebView jallaren_pay_webview;
    private String url;
    private Activity activity;
    private JallaRenLoadingDialog loadingDialog;

    private String orderid;//订单id
    private String price;//原始金额（如：5.99）
    private String product_id;//产品id
    private String token;//token
    private JallaRenRoundWebView jallaren_usercenter_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Publishes this activity in the shared JallaRenStatus singleton before the layout or
        // extras are touched.
        JallaRenStatus.instance().currentActivity = activity;
        setContentView(JallaRenRes.getLayoutId(this, "jallaren_pay_view"));
        // getExtras() must not be null, so starting this activity without extras throws here; a
        // key that is absent just yields null for that field.
        url = getIntent().getExtras().getString("url");
        orderid = getIntent().getExtras().getString("orderid");
        product_id = getIntent().getExtras().getString("product_id");
        price = getIntent().getExtras().getString("price");
        token = getIntent().getExtras().getString("token");
        jallaren_pay_webview = (WebView) findViewById(JallaRenRes.getId(activity, "jallaren_pay_webview"));

        jallaren_pay_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("kxd", "setWebViewClient onPageFinished");
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("kxd", "setWebViewClient shouldOverrideUrlLoading == url : " + url);

                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    shouldOverrideUrlLoadingInner(view, url);
                    return true;
                }else {
                    return false;
                }
            }

            // Request-based variant used from API 21. A null request or url leaves strUrl empty,
            // which fails both prefix checks; it is routed to shouldOverrideUrlLoadingInner, which
            // ignores empty strings, and the load is still cancelled.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String strUrl = "";
                if (null != request && null != request.getUrl()) {
                    strUrl = request.getUrl().toString();
                }

                Log.d("kxd","shouldOverrideUrlLoading url=" + ((request == null) ? "": request.getUrl().toString()));
                if (!strUrl.startsWith("http:") && !strUrl.startsWith("https:")) {
                    shouldOverrideUrlLoadingInner(view, strUrl);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // 设置WebChromeClient
        jallaren_pay_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Log.i("kxd", "setWebChromeClient onShowCustomView");
            }

            @Override
            public void onHideCustomView() {
                Log.i("kxd", "setWebChromeClient onHideCustomView");
            }

            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {
                Log.i("kxd", "setWebChromeClient onJsConfirm");
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
                Log.i("kxd", "setWebChromeClient onJsAlert");
                return super.onJsAlert(null, arg1, arg2, arg3);
            }
        });

        WebSettings webSettings = jallaren_pay_webview.getSettings();
        // 启用js功能
        webSettings.setJavaScriptEnabled(true);

        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);

        //定义当前的文字大小，百分比为单位
        webSettings.setTextZoom(100);

        webSettings.setSaveFormData(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setMixedContentMode(0);
        CookieManager.getInstance().setAcceptThirdPartyCookies(jallaren_pay_webview, true);

        webSettings.setAllowUniversalAccessFromFileURLs(true);

        String cacheDirPath = activity.getDir("cache", Context.MODE_PRIVATE).getPath();

        // 开启本地DOM存储
        webSettings.setDomStorageEnabled(true);
        // 开启Database storage API功能
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Drops these bridge names before the page loads; the try/catch lets setup continue if a
        // removal throws.
        try {
            jallaren_pay_webview.removeJavascriptInterface("searchBoxJavaBridge_");
            jallaren_pay_webview.removeJavascriptInterface("accessibility");
            jallaren_pay_webview.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
        }

        // 设置慢绘图
        WebView.enableSlowWholeDocumentDraw();
        // Exposes this activity's @JavascriptInterface methods (closeWebView) to page script as
        // window.android. It is added before loadUrl so the first loaded page already sees it.
        jallaren_pay_webview.addJavascriptInterface(this, "android");
        Log.d("kxd", "pay url = " + url);
        jallaren_pay_webview.loadUrl(url);
    }

    /**
     * Called from page script on a WebView background thread. The data argument is only logged:
     * the order checked is the orderid taken from the intent, not anything the page sends.
     */
    @JavascriptInterface
    public void closeWebView(String data) {
        Log.d("kxd", "huanyu js closeWebView = " + data);
        checkOrderSuccess(orderid);
    }

    // One status check at a time, so back presses and closeWebView report the order once.
    private boolean orderChecking;

    /**
     * orderChecking turns repeated triggers into no-ops while a query is pending. The sign is the
     * upper-case MD5 of the app secret followed by key/value pairs with keys in alphabetical
     * order: secret + "app_id" + appId + "bundleId" + bundle + "deviceid" + androidId + "order_id"
     * + orderid. The flag is cleared only on a null reply; every other reply finishes the
     * activity, so the flag stays set.
     */
    private void checkOrderSuccess(String orderid) {
        if (orderChecking) {
            return;
        }
        orderChecking = true;
        String sign = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(activity)
                + "app_id" + JallaRenAppInfo.getAppId(activity)
                + "bundleId" + JallaRenAppInfo.getBundleId(activity)
                + "deviceid" + JallaRenDeviceInfo.getAndroidID(activity)
                + "order_id" + orderid);
        JallaRenHttpsApi.getInstance().jallarenCheckOrderStatus(activity,
                JallaRenDeviceInfo.getAndroidID(activity), JallaRenAppInfo.getAppId(activity), JallaRenAppInfo.getBundleId(activity), orderid, sign, new JallaRenHttpsResult() {
                    @Override
                    public void result(String data) {
                        // On a null result the guard is released and the screen stays open with no
                        // listener callback, so a later back press or closeWebView can query
                        // again.
                        if (data == null) {
                            orderChecking = false;
                            return;
                        }
                        try {
                            JSONObject jsonResult = new JSONObject(data);
                            // status true means paid. The listener hears onPaySuccess first, then
                            // the unmodified price string from the intent goes to each of the
                            // three analytics controllers as a pay event.
                            if (jsonResult.optBoolean("status")) {
                                // 支付成功
                                JallaRenSDKImp.instance().getJallaRenSDKListener().onPaySuccess();
                                // num picks a milestone event: 1 gives first_purchase, 2 gives
                                // second_purchase and 3 gives third_purchase, each sent to all
                                // three controllers as a custom event. 0 (the optInt default) or
                                // anything above 3 sends nothing extra.
                                int num = jsonResult.optJSONObject("data").optInt("num");
                                JallaRenAppsFlyerCtrl.instance().afEventPay(activity, price);
                                JallaRenFirebaseCtrl.instance().firebaseEventPay(activity, price);
                                JallaRenFbEventCtrl.instance().fbEventPay(activity, price);
                                if (num == 1) {
                                    Log.d("kxd", "上报首次付费");
                                    JSONObject eventData = new JSONObject();
                                    try {
                                        eventData.put("event_name", "first_purchase");
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                    JallaRenAppsFlyerCtrl.instance().afZdyEvent(activity, eventData);
                                    JallaRenFirebaseCtrl.instance().firebaseZdyEvent(activity, eventData);
                                    JallaRenFbEventCtrl.instance().fbZdyEvent(activity, eventData);
                                } else if (num == 2) {
                                    Log.d("kxd", "上报二次付费");
                                    JSONObject eventData = new JSONObject();
                                    try {
                                        eventData.put("event_name", "second_purchase");
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                    JallaRenAppsFlyerCtrl.instance().afZdyEvent(activity, eventData);
                                    JallaRenFirebaseCtrl.instance().firebaseZdyEvent(activity, eventData);
                                    JallaRenFbEventCtrl.instance().fbZdyEvent(activity, eventData);
                                } else if (num == 3) {
                                    Log.d("kxd", "上报三次付费");
                                    JSONObject eventData = new JSONObject();
                                    try {
                                        eventData.put("event_name", "third_purchase");
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                    JallaRenAppsFlyerCtrl.instance().afZdyEvent(activity, eventData);
                                    JallaRenFirebaseCtrl.instance().firebaseZdyEvent(activity, eventData);
                                    JallaRenFbEventCtrl.instance().fbZdyEvent(activity, eventData);
                                }

                            } else {
                                // 支付失败
                                JallaRenToast.showMsg(activity, jsonResult.optString("message"));
                                // Failure path: the server's message is shown as a toast and
                                // passed to onPayFailed with "-3" in both code positions. The JSON
                                // error branch below uses the same code with a fixed message.
                                JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-3", jsonResult.optString("message"), "-3");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            JallaRenToast.showMsg(activity, "tradeQuery json error");
                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-3", "tradeQuery json error", "-3");
                        }
                        // Reached for every non-null reply, paid, unpaid or unparseable, so the
                        // pay screen closes once the outcome has been reported.
                        finish();
                    }
                });
    }

    private List<String> HTTP_SCHEMES = Arrays.asList("http", "https");

    /**
     * Handles links the WebView does not load itself. An intent: url is parsed into an Intent,
     * given the BROWSABLE category, and stripped of any explicit component and selector, so only
     * activities that accept browsable implicit intents can receive it; parse or launch errors are
     * only logged. Any other non-empty url goes to startUrl as ACTION_VIEW. Returns true only in
     * that second case, and both callers ignore the value.
     */
    private boolean shouldOverrideUrlLoadingInner(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                Log.d("kxd", "shceme = " + uri.getScheme());
                 if("intent".equals(uri.getScheme())) {
                    Log.d("kxd", "intent ======== ");
                     try {
                         Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                         intent.addCategory(Intent.CATEGORY_BROWSABLE);
                         intent.setComponent(null);
                         intent.setSelector(null);
                         activity.startActivity(intent);
                     } catch (Exception e) {
                         Log.d("kxd", "intent ======== Exception ");
                         e.printStackTrace();
                     }
                } else {
                    startUrl(activity, url, true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens a market url with ACTION_VIEW, pinned to the Play Store package when autoFocus is true
     * or when that package can resolve the intent. If starting fails, for example because the
     * pinned package is absent, it falls back to startUrl, which lets any handler open the url;
     * errors there are swallowed too.
     */
    public static void startAppMarketWithUrl(Context cx, String market, boolean autoFocus) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market));
            if (autoFocus || hasActivity(cx, intent, "com.android.vending")) {
                intent.setPackage("com.android.vending");
            }

            // NEW_TASK is needed because cx may be a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cx.startActivity(intent);
        } catch (Exception e) {
            try {
                // 这种跳转方式相当于在浏览器中打开相应url
                startUrl(cx, market, true);
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Returns true as soon as any activity resolved for the intent belongs to targetPackage; an
     * empty query result gives false.
     */
    public static boolean hasActivity(Context cx, Intent intent, String targetPackage) {
        List<ResolveInfo> list = cx.getPackageManager().queryIntentActivities(intent, 65536);
        for (ResolveInfo info : list) {
            if(info.activityInfo.packageName.equals(targetPackage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing for a null context or empty url and swallows the exception when no activity can
     * handle the url, so callers never see a failure. newTask adds FLAG_ACTIVITY_NEW_TASK, which a
     * non-activity context needs to start an activity.
     */
    public static void startUrl(Context context, String url, boolean newTask) {
        if(context != null && !TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if(newTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                context.startActivity(intent);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Back neither navigates the WebView's history nor closes the screen directly. It starts the
     * order status check, whose reply finishes the activity. Other keys keep default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("kxd", "onKeyDown 1 ");
        if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK) {
            Log.d("kxd", "onKeyDown KEYCODE_BACK 2 ");
            checkOrderSuccess(orderid);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
