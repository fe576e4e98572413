/*
 * Shows a non-cancelable dialog that loads a web VIP page built from the access token, the
 * language and the game's server and role values. The dialog passes itself to the page as
 * "android". Its script can call closeWebView to dismiss the dialog or uploadSuccess to report
 * through vipCallBack. The page is loaded only after the WebView clients, settings and interface
 * are set up, so the bridge exists before any script runs.
 */
package com.jallaren.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.tools.JallaRenLanguage;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.utils.JallaRenSDKConstants;
import com.jallaren.views.zdy.JallaRenRoundWebView;

public class JallaRenVIPInfoDialog extends Dialog {

    private Activity activity;
    private WindowManager.LayoutParams params;
    private View view;
    /**
     * These defaults are replaced in the constructor by whatever the caller passes, null included.
     */
    private String accessToken = "";
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String vipLevel = "";
    private String score = "";
    /**
     * Called only from uploadSuccess, with a null argument.
     */
    private JallaRenCommonCallBack vipCallBack;
    private JallaRenRoundWebView vip_info_webview;

    public JallaRenVIPInfoDialog(Activity activity,
            String accessToken, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel, String score,
            JallaRenCommonCallBack cb) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Float_Dialog"));
        this.activity = activity;
        this.accessToken = accessToken;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.score = score;
        this.vipCallBack = cb;

    }

    @JavascriptInterface
    public void closeWebView(String paramString) {
        Log.d("kxd", "closeUserCenter 1 = " + paramString);
        dismiss();
    }

    @SuppressLint({"NewApi", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        view = LayoutInflater.from(activity).inflate(JallaRenRes.getLayoutId(activity,"jallaren_vip_info_dialog"), null);
        setContentView(view);

        String usercenter_url = "";
        // The game's values are URL-encoded. A null argument appears as "null", and an empty one
        // as an empty parameter, e.g. "&vip_level=&score=".
        usercenter_url = JallaRenSDKConstants.JallaRenSDK_USERCENTER_URL + "/vipfrom?access_token=" + accessToken + "&language=" + JallaRenLanguage.getLanguage(activity) +
                "&server_id=" + Uri.encode(serverId) +
                "&server_name=" + Uri.encode(serverName) +
                "&role_id=" + Uri.encode(roleId) +
                "&role_name=" + Uri.encode(roleName) +
                "&role_level=" + Uri.encode(roleLevel) +
                "&vip_level=" + Uri.encode(vipLevel) +
                "&score=" + Uri.encode(score) ;

        // Only the base path is logged, so the token and role values stay out of the log.
        Log.i("kxd","VIPInfourl = "+JallaRenSDKConstants.JallaRenSDK_USERCENTER_URL + "/vipfrom");



        vip_info_webview = (JallaRenRoundWebView)findViewById(JallaRenRes.getId(activity,"vip_info_webview"));
        vip_info_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("kxd", "setWebViewClient onPageFinished");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("kxd", "setWebViewClient shouldOverrideUrlLoading" + " == url : " + url);
                // The default result keeps every navigation inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        vip_info_webview.setWebChromeClient(new WebChromeClient() {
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
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsAlert");
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }

        });

        WebSettings settings = vip_info_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, the page first loads zoomed out to fit the width of the
        // WebView.
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDatabasePath(activity.getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(activity.getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // On current Android versions the page can reach only the methods marked
        // @JavascriptInterface, which are closeWebView and uploadSuccess.
        vip_info_webview.addJavascriptInterface(this, "android");

        vip_info_webview.loadUrl(usercenter_url);

        // Back presses and outside touches are ignored, so in this code the page's closeWebView
        // call is what closes the dialog.
        setCancelable(false);
        Window window = getWindow();
        params = window.getAttributes();
        params.format = 1;
        params.type = 2;
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);
    }

    @JavascriptInterface
    public void uploadSuccess(String paramString) {
        Log.d("kxd", "vip uploadsuccess = " + paramString);
        // No data is passed on, and the dialog stays open until closeWebView is called.
        vipCallBack.onSuccess(null);

    }
}
