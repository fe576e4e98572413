/*
 * Gives the user-center page's JavaScript access to SDK actions through a WebView bridge. Bridge
 * methods run off the main thread, so work on activities, views or controllers is posted with
 * runOnUiThread. The bind and password methods sort the stored users, take the first and write it
 * back through addUserInfo with one field replaced. The social-login methods start a provider flow
 * and return its result by calling a page function with the message as a quoted string literal.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenUserInfo;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenUserCenterJs {
    private Activity activity;
    private WebView webView;

    /**
     * The activity is finished by the close, logout and password methods, and the WebView receives
     * social-login results.
     */
    public JallaRenUserCenterJs(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * content must be JSON: a missing "email" key stores "0", and unparseable text throws
     * JSONException. A returned list must hold at least one user, since get(0) is taken after
     * sorting by the user class's own ordering.
     */
    @JavascriptInterface
    public void bindEmail( String content) throws JSONException {
        Log.d("kxd", "bindEmail 1 = " + content);
        JSONObject jsonObject = new JSONObject(content);
        String email = jsonObject.optString("email", "0");

        List<JallaRenUserInfo> userInfos = JallaRenUserDBManager.getInstance().getAllUserInfo();
        if (userInfos != null) {
            Collections.sort(userInfos);
            JallaRenUserInfo info = userInfos.get(0);
            JallaRenUserDBManager.getInstance().addUserInfo(info.getUserName(), info.getPassword(), info.getPhone(), email);
        }
    }

    /**
     * Mirrors bindEmail but replaces the phone, storing "0" when "phone" is absent, and passes the
     * chosen user's password and email through.
     */
    @JavascriptInterface
    public void bindPhone( String content) throws JSONException {
        Log.d("kxd", "bindPhone 1 = " + content);
        JSONObject jsonObject = new JSONObject(content);
        String phone = jsonObject.optString("phone", "0");

        List<JallaRenUserInfo> userInfos = JallaRenUserDBManager.getInstance().getAllUserInfo();
        if (userInfos != null) {
            Collections.sort(userInfos);
            JallaRenUserInfo info = userInfos.get(0);
            JallaRenUserDBManager.getInstance().addUserInfo(info.getUserName(), info.getPassword(), phone, info.getEmail());
        }
    }

    /**
     * The chosen user's password becomes "0", then logout and finishing run on the UI thread. With
     * a null user list nothing happens.
     */
    @JavascriptInterface
    public void changePwdSuccess(String content){
        Log.d("kxd", "changePwdSuccess 1 = " + content);
        List<JallaRenUserInfo> userInfos = JallaRenUserDBManager.getInstance().getAllUserInfo();
        if (userInfos != null) {
            Collections.sort(userInfos);
            JallaRenUserInfo info = userInfos.get(0);
            JallaRenUserDBManager.getInstance().addUserInfo(info.getUserName(), "0", info.getPhone(), info.getEmail());

            Log.d("kxd", "changePwdSuccess 2 ");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    JallaRenSDKImp.instance().logoutImp();
                    activity.finish();
                }
            });
        }
    }
    /**
     * content is only logged; finishing is posted to the UI thread.
     */
    @JavascriptInterface
    public void closeUserCenter(String content){
        Log.d("kxd", "closeUserCenter 1 = " + content);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void openBrowser(String content){
        Log.d("kxd", "openBrowser 1 = " + content);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(content);
                String scheme = uri.getScheme();
                if (scheme == null
                        || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                    Log.d("kxd", "openBrowser unsupported scheme = " + scheme);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * On success the message goes to the page's facebookUserInfo; JSONObject.quote makes it an
     * escaped JavaScript string literal so quotes in it cannot break the script. Failures are
     * ignored, leaving the page without a call.
     */
    @JavascriptInterface
    public void startFacebookLogin(String content){
        Log.d("kxd", "startFacebookLogin = " + content);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JallaRenFbCtrl.instance().initFb(activity);
                JallaRenFbCtrl.instance().startFbLoginInUserCenter( new JallaRenStrCallBack() {

                    @Override
                    public void onSuccess(String msg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("kxd", "javascript:facebookUserInfo('" + msg + "')");
                                 webView.loadUrl("javascript:facebookUserInfo(" + JSONObject.quote(msg) + ")");
                            }
                        });
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                    }
                });
            }
        });
    }

    /**
     * Same pattern as startFacebookLogin, reporting to googleUserInfo.
     */
    @JavascriptInterface
    public void startGoogleLogin(String content){
        Log.d("kxd", "startGoogleLogin = " + content);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JallaRenGoogleLoginCtrl.instance().initGoogleLogin(activity);
                JallaRenGoogleLoginCtrl.instance().startGoogleLoginInUserCenter( new JallaRenStrCallBack() {

                    @Override
                    public void onSuccess(String msg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("kxd", "javascript:googleUserInfo('" + msg + "')");
                                webView.loadUrl("javascript:googleUserInfo(" + JSONObject.quote(msg) + ")");
                            }
                        });
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                    }
                });
            }
        });
    }

    /**
     * On success the message is the code/verifier/redirect JSON built in JallaRenTiktokApi. If
     * TikTok is already bound, no callback comes and the page gets no reply.
     */
    @JavascriptInterface
    public void startTiktokLogin(String content){
        Log.d("kxd", "startTiktokLogin = " + content);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JallaRenTiktokApi.instance().startTiktokAuthInUserCenter( activity, new JallaRenStrCallBack() {

                    @Override
                    public void onSuccess(String msg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("kxd", "javascript:tiktokUserInfo('" + msg + "')");
                                webView.loadUrl("javascript:tiktokUserInfo(" + JSONObject.quote(msg) + ")");
                            }
                        });
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                    }
                });
            }
        });
    }

    /**
     * content is only logged; logout runs before the activity finishes.
     */
    @JavascriptInterface
    public void switchUser( String content) {
        Log.d("kxd", "switchUser 1 = " + content);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                JallaRenSDKImp.instance().logoutImp();
                activity.finish();
            }
        });
    }

}
