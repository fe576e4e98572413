/*
 * Runs Google sign-in and turns its ID token into an SDK account login. initGoogleLogin builds the
 * client, and startGoogleLogin either verifies a supplied token or launches the sign-in screen.
 * onActivityResult receives that screen's result and passes it to verifyGoogleToken, which sends a
 * signed request and, on success, logs in through JallaRenLoginController with the returned
 * username and password. The host activity must forward onActivityResult and
 * onRequestPermissionsResult here, because these methods handle request codes 51, 52 and 31. The
 * shared instance keeps the activity, the callbacks and the last returned credentials between
 * these asynchronous steps.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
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
import com.jallaren.tools.JallaRenXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenGoogleLoginCtrl {
    public static JallaRenGoogleLoginCtrl googleCtrl;
    private GoogleSignInClient mGoogleSignInClient;
    private Activity activity;
    /**
     * Receives the final result of startGoogleLogin; doGoogleAccountLoginAction reports to it even
     * when verifyGoogleToken was given a different callback.
     */
    private JallaRenCommonCallBack googleCallBack;
    /**
     * Filled from the verify response and read again by the permission callback, which runs after
     * verifyGoogleToken has returned.
     */
    private String username;
    private String password;

    /**
     * Receives only the raw ID token in the user-center flow, with no server verification.
     */
    private JallaRenStrCallBack strCallBack;

    public static JallaRenGoogleLoginCtrl instance() {
        if (googleCtrl == null) {
            googleCtrl = new JallaRenGoogleLoginCtrl();
        }
        return googleCtrl;
    }

    /**
     * Must run before either start method, since both use mGoogleSignInClient; requesting an ID
     * token with the "server_client_id" resource is what lets getIdToken return a token later.
     */
    public void initGoogleLogin(Activity activity) {
        this.activity = activity;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(JallaRenRes.getString(this.activity, "server_client_id"))
                .requestEmail()
                .requestId()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this.activity, gso);
    }

    // Verifies the given token directly, or starts the Google sign-in flow
    public void startGoogleLogin(Activity activity, JallaRenCommonCallBack callBack, boolean isVerify, String account, String token) {
        googleCallBack = callBack;
        this.activity = activity;

        // With isVerify the supplied token is verified directly, and no sign-in UI is shown.
        if (isVerify) {
            verifyGoogleToken(account, token, callBack);
        } else {
            // Signs out first, then checks the cached account. With none, the picker opens under
            // request code 51 and its result comes back through onActivityResult; with one, its ID
            // token is verified at once.
            mGoogleSignInClient.signOut();
            Intent signInIntent;
            GoogleSignInAccount acount = GoogleSignIn.getLastSignedInAccount(activity);
            if (acount == null) {
                Log.d("kxd", "account == null");
                signInIntent = mGoogleSignInClient.getSignInIntent();
                activity.startActivityForResult(signInIntent, 51);
            } else {
                Log.d("kxd", "account != null, id = " + acount.getId());
                verifyGoogleToken(acount.getId(), acount.getIdToken(), googleCallBack);
            }
        }
    }

    public void startGoogleLoginInUserCenter(JallaRenStrCallBack strCallBack) {
        // activity is set only by initGoogleLogin or startGoogleLogin, so before either runs this
        // returns without calling strCallBack.
        if (activity == null) {
            return;
        }

        this.strCallBack = strCallBack;
        mGoogleSignInClient.signOut();
        Intent signInIntent;
        GoogleSignInAccount acount = GoogleSignIn.getLastSignedInAccount(activity);
        if (acount == null) {
            Log.d("kxd", "account == null");
            signInIntent = mGoogleSignInClient.getSignInIntent();
            // Uses request code 52 so onActivityResult hands the result to strCallBack instead of
            // verifying it.
            activity.startActivityForResult(signInIntent, 52);
        } else {
            Log.d("kxd", "account != null, id = " + acount.getId());
            strCallBack.onSuccess(acount.getIdToken());
        }
    }

    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Log.d("kxd", "google ctrl onRequestPermissionsResult");
        switch (requestCode) {
            case 31: {
                // Code 31 comes from the storage request in verifyGoogleToken; when it is granted,
                // the credentials image is saved and a bind toast is shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    JallaRenPicTool.createPic(activity, JallaRenRes.getString(activity, "jallaren_google_bind"), username, password);
                    String bindSuccess = String.format(JallaRenRes.getString(activity, "jallaren_third_bind"), JallaRenRes.getString(activity, "jallaren_google_bind"), username);
                    JallaRenToast.showMsg(activity, bindSuccess);
                } else {
                    // When permission is denied and is_exit is set, the process is killed here, so
                    // the login below never runs; otherwise login goes on without the saved image.
                    if (JallaRenStatus.instance().is_exit) {
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }
                // Runs after both grant and denial, unless the process was killed, using the
                // credentials kept from the verify response.
                doGoogleAccountLoginAction(username, password);
            }
            break;
            default:
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 51) {
            // Code 51 goes through token verification and reports to googleCallBack. Code 52 below
            // skips verification and gives strCallBack the token, or code "-2" with the status
            // code on failure.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else if (requestCode == 52) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount acount = task.getResult(ApiException.class);
                String acountId = acount.getId();
                String token = acount.getIdToken();
                Log.d("kxd", "handleSignInResult, id = " + acountId);
                strCallBack.onSuccess(token);
            } catch (ApiException e) {
                Log.w("kxd", "signInResult:failed code=" + e.getStatusCode() + ", message = " + e.getMessage());
                strCallBack.onFailed("-2", "code:" + e.getStatusCode(), "" + e.getStatusCode());
            }
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount acount = completedTask.getResult(ApiException.class);
            String acountId = acount.getId();
            String token = acount.getIdToken();
            Log.d("kxd", "handleSignInResult, id = " + acountId);
            verifyGoogleToken(acountId, token, googleCallBack);
        } catch (ApiException e) {
            // The exception status code indicates the failure reason.
            Log.w("kxd", "signInResult:failed code=" + e.getStatusCode() + ", message = " + e.getMessage());
            // Sign-in failures report code "-2", with the status code from ApiException as the
            // third argument.
            googleCallBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_loginfailed_toast"), "" + e.getStatusCode());
        }
    }

    public void verifyGoogleToken(String account, String token, final JallaRenCommonCallBack callBack) {
        // The signed string is the app secret followed by key/value pairs in this fixed order with
        // no separators, so any change of value or order changes the digest. The device value is
        // the Android ID, the same ID that is sent in the request.
        String sign_str = JallaRenAppInfo.getAppSecret(activity) +
                "app_id" + JallaRenAppInfo.getAppId(activity) +
                "bundleId" + JallaRenAppInfo.getBundleId(activity) +
                "channel" + JallaRenAppInfo.getAppChannel(activity) +
                "deviceid" + JallaRenDeviceInfo.getAndroidID(activity) +
                "id_token" + token;

        String sign = JallaRenMD5.upperCaseMd5(sign_str);

        JallaRenHttpsApi.getInstance().jallarenVerifyGoogleLoginToken(activity, JallaRenAppInfo.getAppId(activity),
                token, JallaRenDeviceInfo.getAndroidID(activity), JallaRenAppInfo.getBundleId(activity), sign,
                new JallaRenHttpsResult() {
                    @Override
                    public void result(String response) {
                        // A null response is treated as a network failure and reported as "-2" to
                        // the given callBack.
                        if (response == null) {
                            callBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                            return;
                        }

                        try {
                            JSONObject responseObject = new JSONObject(response);
                            boolean status = responseObject.optBoolean("status");

                            if (status) {
                                username = responseObject.optJSONObject("data").optString("username");
                                password = responseObject.optJSONObject("data").optString("password");

                                boolean isNew = responseObject.optJSONObject("data").optBoolean("isNew");

                                // A new account sets isRegister and the "google" registration
                                // type. If juhe_config.xml holds a non-empty
                                // Adjust_EventToken_Register_Google value, that event is also sent
                                // through JuHeAdjustCtrl.
                                if (isNew) {
                                    JallaRenStatus.instance().isRegister = true;
                                    JallaRenStatus.instance().sdkUserRegType = "google";
                                    String registerToken = JallaRenXmlTools.readXmlMsg(activity, "juhe_config.xml", "Adjust_EventToken_Register_Google");
                                    if (!JallaRenUtils.checkEmpty(registerToken)) {
                                        com.gartavia.models.JuHeAdjustCtrl.instance().pushAdjustEvent(activity, registerToken);
                                    }
                                } else {
                                    JallaRenStatus.instance().isRegister = false;
                                }


                                // A password of any length other than 32 is first saved as an
                                // image with the username and shown in a toast, which needs the
                                // storage permission; a 32-character password goes straight to
                                // login.
                                if (password.length() != 32) {
                                    // Runs on the UI thread because it may show a dialog, a toast
                                    // and a permission request.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            final String[] save_permissions = JallaRenUtils.getStoragePermisssion(activity);
                                            // Only the first permission from getStoragePermisssion
                                            // is checked. If it is missing, a tips dialog is shown
                                            // and its click requests all of them with code 31, and
                                            // the answer continues in onRequestPermissionsResult.
                                            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, save_permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                                                JallaRenUtils.showStorageTips(activity, new JallaRenOnItemClickListener() {
                                                    @Override
                                                    public void onClicked(int position) {
                                                        androidx.core.app.ActivityCompat.requestPermissions(activity, save_permissions, 31);
                                                    }
                                                });
                                            } else {
                                                JallaRenPicTool.createPic(activity, JallaRenRes.getString(activity, "jallaren_google_bind"), username, password);
                                                String bindSuccess = String.format(JallaRenRes.getString(activity, "jallaren_third_bind"), JallaRenRes.getString(activity, "jallaren_google_bind"), username);
                                                JallaRenToast.showMsg(activity, bindSuccess);
                                                doGoogleAccountLoginAction(username, password);
                                            }
                                        }
                                    });
                                } else {
                                    doGoogleAccountLoginAction(username, password);
                                }
                            } else {
                                // A false status reports "-3" with the server's message, and a
                                // response that is not valid JSON also reports "-3".
                                callBack.onFailed("-3", responseObject.optString("message"), "-3");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onFailed("-3", "google verify json error", "google verify json error");
                        }
                    }
                });
    }

    /**
     * Logs in with the returned credentials and maps the result onto googleCallBack: success is
     * passed on with a null object, and any failure becomes code "-4", keeping only failTips.
     */
    private void doGoogleAccountLoginAction(String account, String password) {
        JallaRenLoginController.instance().startLogin(activity, account, password, new JallaRenCommonCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                googleCallBack.onSuccess(null);
            }

            @Override
            public void onFailed(String failText, String failTips, String failCode) {
                googleCallBack.onFailed("-4", failTips, "-4");
            }
        });
    }
}
