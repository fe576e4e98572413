/*
 * Runs a Naver sign-in and turns it into an SDK account login. initNaverLogin has to run first: it
 * stores the activity and initializes the Naver SDK from string resources. startNaverLogin then
 * authenticates, and on success verifyNaverToken sends the access token to the server, which
 * returns a username, a password and an isNew flag. When the password is not 32 characters long,
 * the credentials are first saved as a picture, which may require a storage-permission round trip
 * through onRequestPermissionsResult. Every successful path ends in doNaverAccountLoginAction. The
 * activity, the callback and the credentials are held in fields between these asynchronous steps.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenPicTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.tools.JallaRenUtils;
import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.OAuthLoginCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenNaverLoginCtrl {

    /**
     * Singleton created lazily by instance(). Its fields are overwritten by each init or login, so
     * only one login flow can be tracked at a time.
     */
    public static JallaRenNaverLoginCtrl naverCtrl;
    private Activity activity;
    private JallaRenCommonCallBack naverCallBack;
    private String username;
    private String password;

    private String naver_oauth_client_id;

    public static JallaRenNaverLoginCtrl instance() {
        if (naverCtrl == null) {
            naverCtrl = new JallaRenNaverLoginCtrl();
        }
        return naverCtrl;
    }

    public void initNaverLogin(Activity activity) {
        Log.d("naver", "initNaverLogin ---------- 0");
        this.activity = activity;

        // Reads the resource named naver_oauth_client_id through JallaRenRes. startNaverLogin
        // checks the same field again.
        naver_oauth_client_id = JallaRenRes.getString(activity, "naver_oauth_client_id");

        // If the client id is null or empty, the SDK is not initialized and startNaverLogin later
        // does nothing.
        if (naver_oauth_client_id != null && !naver_oauth_client_id.equals("")) {
            Log.d("naver", "initNaverLogin ---------- 1");
            String naver_oauth_client_secret = JallaRenRes.getString(activity, "naver_oauth_client_secret");
            String naver_oauth_client_name = JallaRenRes.getString(activity, "naver_oauth_client_name");

            NaverIdLoginSDK.INSTANCE.initialize(activity, naver_oauth_client_id, naver_oauth_client_secret, naver_oauth_client_name);
        }

    }

    public void startNaverLogin(JallaRenCommonCallBack callBack) {

        // The callback is stored before the checks below. If initNaverLogin never ran (activity is
        // null) or the client id is empty, the method returns without calling the callback at all.
        naverCallBack = callBack;

        Log.d("naver", "startNaverLogin ---------- 0");
        if (activity == null) {
            return;
        }

        Log.d("naver", "startNaverLogin ---------- 1");
        if (naver_oauth_client_id != null && !naver_oauth_client_id.equals("")) {
            Log.d("naver", "startNaverLogin ---------- 2");
            NaverIdLoginSDK oauthInstance = NaverIdLoginSDK.INSTANCE;
            oauthInstance.authenticate(activity, new OAuthLoginCallback() {
                @Override
                public void onSuccess() {
                    Log.d("naver", "startNaverLogin authenticate ----------  onSuccess ");
                    // Only the access token is passed on; the expiry, type and state are read here
                    // just to be logged.
                    NaverIdLoginSDK oauthInstance = NaverIdLoginSDK.INSTANCE;
                    String accessToken = oauthInstance.getAccessToken();
                    String refreshToken = oauthInstance.getRefreshToken();
                    long expiresAt = oauthInstance.getExpiresAt();
                    String tokenType = oauthInstance.getTokenType();
                    String oauthState = oauthInstance.getState();

                    Log.d("naver", "getExpiresAt = " + expiresAt);
                    Log.d("naver", "getTokenType = " + tokenType);
                    Log.d("naver", "getState = " + oauthState);

                    verifyNaverToken(accessToken);
                }
                @Override
                public void onFailure(int code, @NonNull String message) {
                    Log.d("naver", "startNaverLogin authenticate ----------  onFailure, " + code + ", " + message);
                    // The SDK's int code becomes a string such as "3". The third argument tells
                    // onFailure and onError apart.
                    callBack.onFailed(code + "", message, "onFailure");
                }
                @Override
                public void onError(int code, @NonNull String message) {
                    Log.d("naver", "startNaverLogin authenticate ----------  onError, " + code + ", " + message);
                    callBack.onFailed(code + "", message, "onError");
                }
            });

        }
    }

    private void verifyNaverToken(String token) {
        // The signature is the upper-case MD5 of the app secret followed by key/value pairs with
        // keys in alphabetical order: access_token, app_id, bundleId, channel, deviceid. The
        // Android ID is used here both in the signature and in the request below.
        String checkStr = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(activity) +
                "access_token" +
                token +
                "app_id" +
                JallaRenAppInfo.getAppId(activity) +
                "bundleId" +
                JallaRenAppInfo.getBundleId(activity) +
                "channel" +
                JallaRenAppInfo.getAppChannel(activity) +
                "deviceid" +
                JallaRenDeviceInfo.getAndroidID(activity));

        JallaRenHttpsApi.getInstance().jallarenVerifyNaverLoginToken(activity,
                JallaRenAppInfo.getAppId(activity),
                token,
                JallaRenDeviceInfo.getAndroidID(activity),
                JallaRenAppInfo.getBundleId(activity),
                checkStr,
                new JallaRenHttpsResult() {
                    @Override
                    public void result(String data) {
                        // A null response is reported as a network error with code "-2".
                        if (data == null) {
                            naverCallBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A false status passes on the server's message under code "-3". A
                            // response that cannot be parsed also ends in "-3", through the catch
                            // below.
                            if (jsonObject.optBoolean("status")) {
                                username = jsonObject.optJSONObject("data").optString("username");
                                password = jsonObject.optJSONObject("data").optString("password");

                                // isNew marks the shared status as a fresh registration of type
                                // naver. When isNew is false, only isRegister is reset and
                                // sdkUserRegType keeps its earlier value.
                                if (jsonObject.optJSONObject("data").optBoolean("isNew")) {
                                    JallaRenStatus.instance().isRegister = true;
                                    JallaRenStatus.instance().sdkUserRegType = "naver";
                                } else {
                                    JallaRenStatus.instance().isRegister = false;
                                }

                                // A password that is not 32 characters long goes through the
                                // save-picture path before login. A 32-character password logs in
                                // directly.
                                if (password.length() != 32) {
                                    // Switches to the UI thread because the tips dialog, the
                                    // permission request and the toast are all UI work.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String[] save_permissions = JallaRenUtils.getStoragePermisssion(activity);
                                            // Only the first permission in the array is checked.
                                            // If it is missing, the tips dialog is shown, and a
                                            // click requests the whole array with code 35; login
                                            // then continues in onRequestPermissionsResult instead
                                            // of here.
                                            if (ContextCompat.checkSelfPermission(activity, save_permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                                                /*请求权限*/
                                                //动态申请权限
                                                JallaRenUtils.showStorageTips(activity, new JallaRenOnItemClickListener() {
                                                    @Override
                                                    public void onClicked(int position) {
                                                        ActivityCompat.requestPermissions(activity, save_permissions, 35);
                                                    }
                                                });
                                            } else {
                                                // With the permission already granted, the
                                                // credentials are saved as a picture, a toast
                                                // formats jallaren_third_bind with the Naver label
                                                // and the username, and login continues right away.
                                                JallaRenPicTool.createPic(activity,
                                                        JallaRenRes.getString(activity, "jallaren_naver_bind"),
                                                        username,
                                                        password);
                                                JallaRenToast.showMsg(activity,
                                                        String.format(
                                                                JallaRenRes.getString(activity, "jallaren_third_bind"),
                                                                JallaRenRes.getString(activity, "jallaren_naver_bind"),
                                                                username));
                                                doNaverAccountLoginAction(username, password);
                                            }
                                        }
                                    });
                                } else {
                                    doNaverAccountLoginAction(username, password);
                                }
                            } else {
                                naverCallBack.onFailed("-3", jsonObject.optString("message"), "-3");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            naverCallBack.onFailed("-3", "naver verify json error", "naver verify json error");
                        }
                    }
                });
    }

    /**
     * The host activity has to forward its permission results here, and only request code 35, the
     * one used in verifyNaverToken, is handled. It relies on username and password still holding
     * the values from the last verification.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("naver", "naver ctrl onRequestPermissionsResult");
        if (requestCode == 35) {
            // When the permission is granted, this repeats the picture and toast step from the
            // granted branch in verifyNaverToken.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                JallaRenPicTool.createPic(activity,
                        JallaRenRes.getString(activity, "jallaren_naver_bind"),
                        username,
                        password);
                JallaRenToast.showMsg(activity,
                        String.format(
                                JallaRenRes.getString(activity, "jallaren_third_bind"),
                                JallaRenRes.getString(activity, "jallaren_naver_bind"),
                                username));
            } else {
                // When the permission is denied and is_exit is set, the activity is finished and
                // the process is killed, so the login below never runs. Otherwise, login goes
                // ahead without the picture.
                if (JallaRenStatus.instance().is_exit) {
                    activity.finish();
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            }

            // Login runs whether or not the permission was granted, as long as the process was not
            // ended above.
            doNaverAccountLoginAction(username, password);
        }
    }

    /**
     * Delegates to JallaRenLoginController. Success reaches the Naver callback as null, and any
     * login failure reaches it as code "-4" with the original message.
     */
    private void doNaverAccountLoginAction(String user, String pass) {

        JallaRenLoginController.instance().startLogin(activity, user, pass, new JallaRenCommonCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                naverCallBack.onSuccess(null);
            }

            @Override
            public void onFailed(String code, String msg, String errorMsg) {
                naverCallBack.onFailed("-4", msg, "-4");
            }
        });
    }

}
