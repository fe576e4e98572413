/*
 * Lazily created singleton that drives Facebook login, sharing and account linking. initFb must
 * run first to keep the activity and create the CallbackManager, and the host activity must
 * forward onActivityResult and onRequestPermissionsResult here. startFbLogin sends the Facebook
 * access token to the server, gets back a username and password, and signs in through
 * JallaRenLoginController. When that password is not 32 characters long, it first asks for storage
 * permission and saves a picture of the credentials. startFbLoginInUserCenter hands the raw token
 * straight to its caller.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.jallaren.interfaces.JallaRenShareCallBack;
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
import com.jallaren.tools.JallaRenXmlTools;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenFbCtrl {



    public static JallaRenFbCtrl fbCtrl = null;

    public static JallaRenFbCtrl instance(){
        if(fbCtrl == null){
            fbCtrl = new JallaRenFbCtrl();
        }

        return fbCtrl;
    }




    //---------------------------------------------------------------
    // Private Object
    //---------------------------------------------------------------
    private Activity activity;
    /**
     * Used by both login flows and by onActivityResult. fbShare replaces it, so results go to
     * whichever manager was created last.
     */
    private CallbackManager callbackManager;
    /**
     * Kept so doFbAccountLoginAction can report the final outcome after the asynchronous
     * verification and any permission round-trip.
     */
    private JallaRenCommonCallBack loginCallBack;
    /**
     * uname and pwd hold the credentials from the last verification, so onRequestPermissionsResult
     * can resume the login after the permission prompt.
     */
    private String uname;
    private String pwd;


    //---------------------------------------------------------------
    // Public Functions
    //---------------------------------------------------------------
    public void initFb(Activity ac){
        activity = ac;
        callbackManager = CallbackManager.Factory.create();
    }

    public void startFbLogin(JallaRenCommonCallBack commonCallBack){
        // Without initFb there is no activity, so the call returns silently and commonCallBack is
        // never called.
        if(activity == null){
            return;
        }
        loginCallBack = commonCallBack;
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d("kxd","fb login success, userid = "+
                                loginResult.getAccessToken().getUserId());
                        // The access token, not the user ID, is sent to the server for
                        // verification.
                        verifyFbToken(loginResult.getAccessToken().getToken(), commonCallBack);
                    }

                    @Override
                    public void onCancel() {
                        Log.d("kxd","fb login onCancel");
                        // Cancel and error both report code -2 to the caller.
                        commonCallBack.onFailed("-2","fb login cancel","-2");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d("kxd","fb login onError---"+
                                exception.getMessage()+
                                "---"+
                                exception.getLocalizedMessage()+
                                "---"+
                                exception.toString());
                        if(LoginManager.getInstance() != null){
                            Log.d("kxd","fb login onError 2");
                            // logOut clears the cached Facebook session, so the next attempt
                            // starts a fresh login.
                            LoginManager.getInstance().logOut();
                        }
                        commonCallBack.onFailed("-2","fb login error","-2");
                    }
                });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email"));
        LoginManager.getInstance().setAuthType("rerequest");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(callbackManager != null){
            // Nothing is forwarded until initFb or fbShare has created a manager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    //---------------------------------------------------------------
    // Private Functions
    //---------------------------------------------------------------
    private void verifyFbToken(String token, JallaRenCommonCallBack commonCallBack){
        // The string to sign is the app secret followed by name/value pairs in alphabetical order
        // of name: access_token, app_id, bundleId, channel, deviceid. The next line hashes it to
        // upper-case MD5.
        String signStr = JallaRenAppInfo.getAppSecret(activity)+
                "access_token"+token+
                "app_id"+JallaRenAppInfo.getAppId(activity)+
                "bundleId"+JallaRenAppInfo.getBundleId(activity)+
                "channel"+JallaRenAppInfo.getAppChannel(activity)+
                "deviceid"+ JallaRenDeviceInfo.getAndroidID(activity);
        String sign = JallaRenMD5.upperCaseMd5(signStr);

        JallaRenHttpsApi.getInstance().jallarenVerifyFbLoginToken(
                activity,
                JallaRenAppInfo.getAppId(activity),
                token,
                JallaRenDeviceInfo.getAndroidID(activity),
                JallaRenAppInfo.getBundleId(activity),
                sign,
                new JallaRenHttpsResult() {
                    @Override
                    public void result(String data) {
                        // A null response is treated as a network failure and reported with the
                        // localized jallaren_error_net text.
                        if(data == null){
                            commonCallBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(data);
                            // A false or missing status means the server rejected the token; it is
                            // reported as -3 with the server's message.
                            if(json.optBoolean("status")){
                                // 校验成功 进行登录操作
                                String uname = json.optJSONObject("data").optString("username");
                                String pwd = json.optJSONObject("data").optString("password");
                                JallaRenFbCtrl.this.uname = uname;
                                JallaRenFbCtrl.this.pwd = pwd;
                                // isNew marks a newly created account. The shared status records
                                // the registration and its type, and if juhe_config.xml has a
                                // Facebook registration event token, it is passed to
                                // JuHeAdjustCtrl.pushAdjustEvent.
                                if(json.optJSONObject("data").optBoolean("isNew")){
                                    // 需要注册的第三方账户，报送adjust
                                    JallaRenStatus.instance().isRegister = true;
                                    JallaRenStatus.instance().sdkUserRegType = "facebook";

                                    String eventToken = JallaRenXmlTools.readXmlMsg(activity,
                                            "juhe_config.xml",
                                            "Adjust_EventToken_Register_Facebook");
                                    if(!JallaRenUtils.checkEmpty(eventToken)){
                                        com.gartavia.models.JuHeAdjustCtrl.instance().pushAdjustEvent(activity, eventToken);
                                    }
                                }
                                else {
                                    JallaRenStatus.instance().isRegister = false;
                                }

                                // When the password is not 32 characters long, the credentials are
                                // saved as a picture and announced in a toast before login. A
                                // 32-character password goes straight to login.
                                if(pwd.length() != 32){

                                    // The permission check and the tips dialog touch the UI, so
                                    // they are posted to the UI thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String[] save_permissions = JallaRenUtils.getStoragePermisssion(activity);
                                            // Only the first of the storage permissions decides
                                            // whether to ask.
                                            if (ContextCompat.checkSelfPermission(activity, save_permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                                                JallaRenUtils.showStorageTips(activity, new JallaRenOnItemClickListener() {
                                                    @Override
                                                    public void onClicked(int rule) {
                                                        // Request code 30 ties the answer to
                                                        // onRequestPermissionsResult, which then saves the
                                                        // picture and continues the login.
                                                        ActivityCompat.requestPermissions(activity, save_permissions, 30);
                                                    }
                                                });
                                            } else {
                                                // The picture and the toast name the Facebook
                                                // binding and the username; login then proceeds with
                                                // the same credentials.
                                                JallaRenPicTool.createPic(activity, JallaRenRes.getString(activity,"jallaren_fb_bind"), uname, pwd);
                                                JallaRenToast.showMsg(activity, String.format(JallaRenRes.getString(activity, "jallaren_third_bind"), JallaRenRes.getString(activity, "jallaren_fb_bind"), uname));
                                                doFbAccountLoginAction(uname,pwd);
                                            }
                                        }
                                    });
                                }
                                else {
                                    doFbAccountLoginAction(uname,pwd);
                                }
                            }
                            else {
                                commonCallBack.onFailed("-3",json.optString("message"),"-3");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            commonCallBack.onFailed("-3","fb verify json error","fb verify json error");
                        }
                    }
                }
        );
    }

    private void doFbAccountLoginAction(String uname, String pwd){
        // The inner result is mapped onto loginCallBack: success passes null data, and any failure
        // becomes code -4 with the original message.
        JallaRenLoginController.instance().startLogin(activity,
                uname,
                pwd,
                new JallaRenCommonCallBack() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        loginCallBack.onSuccess(null);
                    }

                    @Override
                    public void onFailed(String code, String info, String detection) {
                        loginCallBack.onFailed("-4",info,"-4");
                    }
                });
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("kxd","fb ctrl onRequestPermissionsResult");
        // Only request code 30 is handled; other codes are ignored.
        if (requestCode == 30) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                JallaRenPicTool.createPic(activity, JallaRenRes.getString(activity,"jallaren_fb_bind"), uname, pwd);
                JallaRenToast.showMsg(activity, String.format(JallaRenRes.getString(activity, "jallaren_third_bind"), JallaRenRes.getString(activity, "jallaren_fb_bind"), uname));
            } else {
                // If permission is refused and the shared is_exit flag is set, the activity is
                // finished and the process ends, so the login below is never reached. Otherwise
                // login continues without the picture.
                if (JallaRenStatus.instance().is_exit) {
                    activity.finish();
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            }
            // Runs whether or not permission was granted, using the stored credentials.
            doFbAccountLoginAction(uname,pwd);
        }
    }


    /**
     * A fresh CallbackManager replaces the one from initFb, and onActivityResult now forwards to
     * it.
     */
    public void fbShare(Activity activity, String targetUrl, JallaRenShareCallBack shareCallBack){
        this.callbackManager = CallbackManager.Factory.create();
        FacebookDialogBase dialog = new ShareDialog(activity);
        // Request code 42 identifies this dialog's result when it comes back through
        // onActivityResult.
        dialog.setRequestCode(42);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                Log.d("kxd","fb share onCancel");
                // Cancel reports -1001; an error reports -1000 with the exception text.
                shareCallBack.onFailed("-1001","cancel","cancel");
            }

            @Override
            public void onError(@NotNull FacebookException error) {
                Log.d("kxd","fb share onError");
                shareCallBack.onFailed("-1000",error.toString(),"");
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("kxd","fb share onSuccess");
                shareCallBack.onSuccess(null);
            }
        });

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(targetUrl))
                .build();
        // If the dialog cannot show link content, nothing is displayed and shareCallBack is never
        // called.
        if(ShareDialog.canShow(ShareLinkContent.class)){
            dialog.show(content);
        }
    }

    /**
     * The same Facebook login as startFbLogin, but with no server verification: the access token
     * itself goes to bindCallBack. It uses the CallbackManager from initFb and returns silently
     * when initFb has not run.
     */
    public void startFbLoginInUserCenter(JallaRenStrCallBack bindCallBack){
        if(activity == null){
            return;
        }
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d("kxd","fb login success, userid = "+
                                loginResult.getAccessToken().getUserId());
                        bindCallBack.onSuccess(loginResult.getAccessToken().getToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.d("kxd","fb login onCancel");
                        bindCallBack.onFailed("-2","fb login cancel","-2");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d("kxd","fb login onError---"+
                                exception.getMessage()+
                                "---"+
                                exception.getLocalizedMessage()+
                                "---"+
                                exception.toString());
                        if(LoginManager.getInstance() != null){
                            Log.d("kxd","fb login onError 2");
                            LoginManager.getInstance().logOut();
                        }
                        bindCallBack.onFailed("-2","fb login error","-2");
                    }
                });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email"));
        LoginManager.getInstance().setAuthType("rerequest");
    }

}
