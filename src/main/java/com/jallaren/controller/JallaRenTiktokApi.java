/*
 * Runs TikTok OAuth authorization with a PKCE code verifier for three flows chosen by Auth_Type:
 * account login (0), user-center linking (1) and binding for a game (2). Each public start method
 * stores its callback, the flow type and a flow-specific redirect URI. It then calls
 * createTiktokApi, which makes a fresh verifier and opens the TikTok app. The host activity must
 * forward the returning intent to onNewIntent, which routes the auth code by Auth_Type. Login
 * sends the code to the server and gets account credentials back, may ask for storage permission
 * (answered in onRequestPermissionsResult with code 36), then logs in. Binding posts the code and
 * updates the shared isBindTiktok flag.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenPicTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.tools.JallaRenUtils;
import com.tiktok.open.sdk.auth.AuthApi;
import com.tiktok.open.sdk.auth.AuthRequest;
import com.tiktok.open.sdk.auth.AuthResponse;
import com.tiktok.open.sdk.auth.utils.PKCEUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenTiktokApi  {
    /**
     * Created lazily by instance(); every flow shares this one object, so its fields carry state
     * from a start method through the asynchronous callbacks that follow.
     */
    public static JallaRenTiktokApi tiktokCtrl = null;

    /**
     * Stays null until a start method runs; onNewIntent ignores intents until then.
     */
    private AuthApi authApi;
    private AuthRequest authRequest;
    private String token;
    /**
     * Made anew on every authorization; the same value must go with the auth code to the server
     * exchange or into the JSON handed to the user center.
     */
    private String codeVerifier;
    /**
     * Filled from the login verification response and read again in onRequestPermissionsResult,
     * which has no other source for the credentials.
     */
    private String username;
    private String password;
    private String redirectUri;
    /**
     * Receives results of the user-center and game-bind flows, while loginCb receives those of the
     * login flow.
     */
    private JallaRenStrCallBack tiktokCb;
    private JallaRenCommonCallBack loginCb;

    /**
     * Overwritten by each start method, so onNewIntent handles a response according to the most
     * recently started flow.
     */
    private int Auth_Type = 0; //0: login view, 1: user center, 2: bind for game

    public static JallaRenTiktokApi instance() {
        if (tiktokCtrl == null) {
            tiktokCtrl = new JallaRenTiktokApi();
        }
        return  tiktokCtrl;
    }


    /**
     * redirectUri must be set before this call, because it goes into the request here and into
     * response parsing in onNewIntent.
     */
    private void createTiktokApi(Activity activity) {
        authApi = new AuthApi(activity);
        codeVerifier = PKCEUtils.generateCodeVerifier();

        Log.d("kxd", "tiktok_client_key = " + JallaRenRes.getString(activity, "tiktok_client_key"));
        Log.d("kxd", "redirectUri = " + redirectUri);
        final String scope = "user.info.basic"; // String | A comma seperated list of permissions.
        final boolean disableAuto = false; // boolean | A boolean to indicate if you want to disable auto auth.
        final String phoneNumber = ""; // String | Prefill users' phone number.
        final String userName = ""; // String | Prefill user name.
        authRequest = new AuthRequest(JallaRenRes.getString(activity, "tiktok_client_key"), scope, redirectUri, codeVerifier, disableAuto, phoneNumber, userName);

        // Authorization happens in the TikTok app, and its answer comes back as an intent to
        // redirectUri, delivered through onNewIntent.
        authApi.authorize(authRequest, AuthApi.AuthMethod.TikTokApp);
    }

    public void onNewIntent(Intent intent) {
        if (authApi == null) {
            return;
        }

        Log.d("kxd", "Auth_Type = " + Auth_Type);
        // Parses with the current redirectUri, which matches the one used in createTiktokApi as
        // long as no other flow was started in between.
        final AuthResponse authResponse = authApi.getAuthResponseFromIntent(intent, redirectUri);

        Log.d("kxd", "authResponse.getAuthCode() = " + authResponse.getAuthCode());
        Log.d("kxd", "authResponse.getGrantedPermissions() = " + authResponse.getGrantedPermissions());
        Log.d("kxd", "authResponse.getAuthError() = " + authResponse.getAuthError());
        Log.d("kxd", "authResponse.getAuthErrorDescription() = " + authResponse.getAuthErrorDescription());
        // A non-empty code counts as success whatever the error fields hold, and it is routed to
        // the flow recorded in Auth_Type.
        if (!authResponse.getAuthCode().isEmpty()) {
            Log.d("kxd", "!authResponse.getAuthCode().isEmpty()");
            switch (Auth_Type) {
                case 0:
                    startLogin(authResponse.getAuthCode());
                    break;
                case 1:
                    try {
                        JSONObject json = new JSONObject();
                        json.put("code", authResponse.getAuthCode());
                        json.put("code_verifier", codeVerifier);
                        json.put("redirect_uri", redirectUri);
                        tiktokCb.onSuccess(json.toString());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    break;
                case 2:
                    startBind(authResponse.getAuthCode());
                    break;
            }
            return;
        } if (authResponse.getErrorCode() != 0) {
            Log.d("kxd", "authResponse.getErrorMsg() = " + authResponse.getErrorMsg());
            if (Auth_Type == 0) {
                loginCb.onFailed("-1", "AuthCode isEmpty", "-1");
            } else {
                tiktokCb.onFailed("-1", "AuthCode isEmpty", "-1");
            }
            String errorMsg = authResponse.getErrorMsg() == null ? authResponse.getAuthErrorDescription() : "";
            return;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.d("kxd", "tiktok ctrl onRequestPermissionsResult" );

        // Only request code 36, issued from startLogin, is handled.
        switch (requestCode) {
            case 36: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, saves an image of the account name and password and tells the user
                    // with a toast.
                    JallaRenPicTool.createPic(JallaRenStatus.instance().currentActivity, JallaRenRes.getString(JallaRenStatus.instance().currentActivity,"jallaren_tiktok_bind"), this.username, this.password);
                    JallaRenToast.showMsg(JallaRenStatus.instance().currentActivity, String.format(JallaRenRes.getString(JallaRenStatus.instance().currentActivity,"jallaren_third_bind"), JallaRenRes.getString(JallaRenStatus.instance().currentActivity,"jallaren_tiktok_bind"), this.username));
                } else {
                    // On denial with is_exit set, the activity is finished and the process ended,
                    // so the login below never runs.
                    if (JallaRenStatus.instance().is_exit) {
                        JallaRenStatus.instance().currentActivity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }
                // Otherwise login goes on whether or not the permission was granted, using the
                // credentials stored by startLogin.
                doTiktokAccountLoginAction(JallaRenStatus.instance().currentActivity, this.username, this.password);
            }
            return;
        }
    }

    /**
     * Logs in to the account the server returned; any failure becomes code "-4" with the
     * controller's message, and success becomes loginCb.onSuccess(null).
     */
    private void doTiktokAccountLoginAction(Activity activity, String username, String password) {
        JallaRenLoginController.instance().startLogin(activity, username, password, new JallaRenCommonCallBack() {
            @Override
            public void onFailed(String code, String msg, String data) {
                loginCb.onFailed("-4", msg, "-4");
            }

            @Override
            public void onSuccess(JSONObject data) {
                loginCb.onSuccess(null);
            }
        });
    }

    private void startLogin(String authCode) {
        Activity activity = JallaRenStatus.instance().currentActivity;
        // The signature is the upper-case MD5 of the app secret followed by key/value pairs in
        // alphabetical key order. With secret "S", app id "7" and code "c", the string starts
        // "Sapp_id7bundleId" and contains "codec"; reordering or renaming any pair yields a
        // different hash.
        final String SecretKey = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(activity) +
                "app_id" + JallaRenAppInfo.getAppId(activity) +
                "bundleId" + JallaRenAppInfo.getBundleId(activity) +
                "channel" + JallaRenAppInfo.getAppChannel(activity) +
                "code" + authCode +
                "code_verifier" + codeVerifier +
                "deviceid" + JallaRenDeviceInfo.getDeviceID(activity) +
                "redirect_uri" + redirectUri);
        JallaRenHttpsApi.getInstance().jallarenVerifyTiktokLoginToken(activity, authCode, codeVerifier, redirectUri, SecretKey, new JallaRenHttpsResult() {
            @Override
            public void result(String data) {
                // A null response is reported as a network error with code "-2", and status false
                // or bad JSON as "-3".
                if (data == null){
                    loginCb.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.optBoolean("status")) {
                        username = json.optJSONObject("data").optString("username");
                        password = json.optJSONObject("data").optString("password");
                        // isNew marks a first-time account, recorded as a registration of type
                        // "tiktok".
                        if (json.optJSONObject("data").optBoolean("isNew")){
                            JallaRenStatus.instance().isRegister = true;
                            JallaRenStatus.instance().sdkUserRegType = "tiktok";
                        }else{
                            JallaRenStatus.instance().isRegister = false;
                        }

                        // A password of exactly 32 characters goes straight to login. Any other
                        // length, e.g. 10 characters, first saves the credentials as an image
                        // through the storage-permission path.
                        if(password.length() != 32) {
                            // Posted to the UI thread because this branch may show a dialog,
                            // request a permission and show a toast.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final String[] PERMISSIONS = JallaRenUtils.getStoragePermisssion(activity);

                                    if (androidx.core.content.ContextCompat.checkSelfPermission(activity, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
                                        //没有授权，编写申请权限代码
                                        JallaRenUtils.showStorageTips(activity, new JallaRenOnItemClickListener() {
                                            @Override
                                            public void onClicked(int which) {
                                                // Request code 36 must match the case in
                                                // onRequestPermissionsResult, which resumes the
                                                // login after the user answers.
                                                ActivityCompat.requestPermissions(activity, PERMISSIONS, 36);
                                            }
                                        });
                                    } else {
                                        //已经授权，保存账号图片后登录
                                        JallaRenPicTool.createPic(activity, JallaRenRes.getString(activity,"jallaren_tiktok_bind"), username, password);
                                        JallaRenToast.showMsg(activity, String.format(JallaRenRes.getString(activity,"jallaren_third_bind"), JallaRenRes.getString(activity,"jallaren_tiktok_bind"), username));

                                        doTiktokAccountLoginAction(activity , username, password);
                                    }
                                }
                            });
                        }else{
                            doTiktokAccountLoginAction(activity, username, password);
                        }
                    } else {
                        loginCb.onFailed("-3", json.optString("message"), "-3");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginCb.onFailed("-3", "tiktok verify json error", "tiktok verify json error");
                }
            }
        });
    }

    /**
     * Reads the shared flag that startBind sets and that the user-center and game start methods
     * check before opening TikTok.
     */
    public boolean isBindTiktok() {
        return JallaRenStatus.instance().isBindTiktok;
    }


    /**
     * Sends the stored game token with code, verifier and redirect URI. Success sets isBindTiktok
     * and passes "success"; every failure clears the flag and reports "-2" (no response), "-4"
     * (status false) or "-3" (bad JSON).
     */
    private void startBind(String authCode) {
        JallaRenHttpsApi.getInstance().bindTikTokId(JallaRenStatus.instance().mainActivity, this.token, authCode, codeVerifier, redirectUri, new JallaRenHttpsResult() {
            @Override
            public void result(String content) {
                if (null == content) {
                    tiktokCb.onFailed("-2", JallaRenRes.getString(JallaRenStatus.instance().mainActivity,"jallaren_error_net"), "-2");
                    JallaRenStatus.instance().isBindTiktok = false;
                    return;
                }
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.optBoolean("status")) {
                        JallaRenStatus.instance().isBindTiktok = true;
                        tiktokCb.onSuccess("success");
                    }else{
                        tiktokCb.onFailed("-4", json.optString("message"), "-4");
                        JallaRenStatus.instance().isBindTiktok = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tiktokCb.onFailed("-3", "json error", "-3");
                    JallaRenStatus.instance().isBindTiktok = false;
                }
            }
        });
    }

    public void startTiktokAuthInLoginView(Activity activity, boolean isGeleiLogin, JallaRenCommonCallBack cb) {
        this.loginCb = cb;
        Auth_Type = 0;
        if (isGeleiLogin) {
            redirectUri = JallaRenAppInfo.getBundleId(activity) + "://tiktokoauthingeleilogin";
        } else {
            redirectUri = JallaRenAppInfo.getBundleId(activity) + "://tiktokoauthinlogin";
        }
       this.createTiktokApi(activity);
    }

    public void startTiktokAuthInUserCenter(Activity activity, JallaRenStrCallBack cb) {
        // Returns without calling cb when TikTok is already bound, so the caller gets no answer in
        // that case.
        if ( JallaRenStatus.instance().isBindTiktok) {
            Log.d("kxd", "startTiktokAuthInUserCenter ---- 已经绑定了");
            return;
        }
        Auth_Type = 1;
        redirectUri = JallaRenAppInfo.getBundleId(activity) + "://tiktokoauthinusercenter";
            this.tiktokCb = cb;
            this.createTiktokApi(activity);
    }

    public void startTiktokAuthForGame(Activity activity, String token, JallaRenStrCallBack cb) {
        // Same early return when already bound; otherwise the token is kept for startBind to send
        // once the code arrives.
        if ( JallaRenStatus.instance().isBindTiktok) {
            Log.d("kxd", "startTiktokAuthForGame ---- 已经绑定了");
            return;
        }
        Auth_Type = 2;
            redirectUri = JallaRenAppInfo.getBundleId(activity) + "://tiktokoauthforgame";
            this.token = token;
            this.tiktokCb = cb;
            this.createTiktokApi(activity);

    }
}
