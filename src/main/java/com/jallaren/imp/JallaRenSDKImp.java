/*
 * Coordinates SDK startup and the user-facing flows around one shared host activity. initImp
 * stores the activity and listener and asks for permissions. It then starts analytics, reports a
 * first-launch activation and fetches a remote config. The config's fields fill JallaRenStatus,
 * and its three image URLs start background downloads into the app's files directory. The login
 * entry points wait on a worker thread until those images decode from disk or a download fails,
 * then open a login screen on the UI thread. Role creation and level-up reports carry an uppercase
 * MD5 signature and are mirrored to three event controllers, while lifecycle and result callbacks
 * pass straight to JallaRenExtendsApi.
 */
package com.jallaren.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.jallaren.controller.JallaRenAppsFlyerCtrl;
import com.jallaren.controller.JallaRenFaceCtrl;
import com.jallaren.controller.JallaRenFbCtrl;
import com.jallaren.controller.JallaRenFbEventCtrl;
import com.jallaren.controller.JallaRenFirebaseCtrl;
import com.jallaren.controller.JallaRenNoticeCtrl;
import com.jallaren.controller.JallaRenPayManager;
import com.jallaren.controller.JallaRenPermissionCtrl;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenPermissionFinish;
import com.jallaren.interfaces.JallaRenSDKListener;
import com.jallaren.interfaces.JallaRenShareCallBack;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.utils.JallaRenSDKConstants;
import com.jallaren.views.HYGlobaGeLeiLoginView;
import com.jallaren.views.JallaRenAutoGLLoginView;
import com.jallaren.views.JallaRenAutoLoginView;
import com.jallaren.views.JallaRenDefaultLoginView;
import com.jallaren.views.JallaRenFloatDialog;
import com.jallaren.views.JallaRenNoticeLandscape;
import com.jallaren.views.JallaRenNoticePortrait;
import com.jallaren.views.JallaRenUserCenter;
import com.nortalor.NortaLor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sits behind the SDK's public calls. It runs init, login, payment, role reporting and notices,
 * and forwards lifecycle, permission and result callbacks to JallaRenExtendsApi. Most methods use
 * the activity stored by initImp, so initImp must be called first.
 */
public class JallaRenSDKImp {

    /**
     * Shared instance, built on the first instance() call; the field is public and static, so it
     * can also be read or replaced directly.
     */
    public static JallaRenSDKImp imp    = null;
    /**
     * Host activity stored by initImp. Every UI post and most requests here go through it, so it
     * is null until initImp has run.
     */
    Activity        ac;
    private              JallaRenSDKListener listener;

    /**
     * Becomes true as soon as initImp starts, before permissions are granted or the config
     * replies. Login calls made right after initImp therefore pass the gate and rely on the image
     * wait instead.
     */
    private       boolean isInitSuccess = false;
    // Set when a config image could not be fetched, so the login wait below ends without it.
    private volatile boolean imageDownloadFailed = false;

    /**
     * Chooses the login screen: false shows the auto-login view, true opens the full login screen.
     * logoutImp sets it to true, and outside callers can change it through the setter.
     */
    private boolean isSwitchUserClick = false;

    public boolean isSwitchUserClick() {
        return isSwitchUserClick;
    }

    public void setSwitchUserClick(boolean switchUserClick) {
        isSwitchUserClick = switchUserClick;
    }

    /**
     * Public, so instances other than the shared one can exist; such an instance has no activity
     * or listener until its own initImp runs.
     */
    public JallaRenSDKImp () {

    }

    /**
     * Lazily creates the shared instance on first use and returns the same object on every later
     * call.
     */
    public static JallaRenSDKImp instance() {
        if (imp == null) {
            imp = new JallaRenSDKImp();
        }
        return imp;
    }

    /**
     * ac, listener and mainActivity are set synchronously here, which is what the other methods
     * need. Everything else is posted to the UI thread and waits for the permission request to
     * finish.
     */
    public void initImp (final Activity activity, final JallaRenSDKListener listener) {
        ac                 = activity;
        isInitSuccess      = true;
        this.listener      = listener;
        JallaRenStatus.instance().mainActivity = ac;

        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every setup step below runs inside onComplete, so nothing is initialised or sent
                // until the permission controller reports that it has finished.
                JallaRenPermissionCtrl.instance().requestPermission(ac, new JallaRenPermissionFinish() {
                    @Override
                    public void onComplete() {
                        // URL constants and the user database are set up before any request in
                        // this callback is sent.
                        JallaRenSDKConstants.instance().initUrl(activity);
                        JallaRenUserDBManager.getInstance().init(activity);
                        // The user id, registration time and login type are reset to empty on each
                        // init, before any login has run.
                        JallaRenStatus.instance().sdkUserId = "";
                        JallaRenStatus.instance().sdkUserRegTime = "";
                        JallaRenStatus.instance().sdkUserLoginType = "";

                        JallaRenFbEventCtrl.instance().initFbEventSDK(ac);
                        JallaRenFirebaseCtrl.instance().initFirebase(activity);
                        JallaRenAppsFlyerCtrl.instance().initAf(ac);

                        // Activation is reported once per install. IS_ACTIVED in the hyglobalsdk
                        // preferences stays false until the upload callback commits true, and the
                        // callback stores true whatever result text it receives. For example, on a
                        // first launch the upload runs; once true is committed, later launches
                        // skip this whole block.
                        final SharedPreferences sharedPreferences = activity.getSharedPreferences("hyglobalsdk", Context.MODE_PRIVATE);
                        Log.e("kxd","acriveData, IS_ACTIVED : " + sharedPreferences.getBoolean("IS_ACTIVED", false));
                        if (!sharedPreferences.getBoolean("IS_ACTIVED", false)) {
                            JallaRenHttpsApi.getInstance().jallarenUploadActive(activity, new JallaRenHttpsResult() {
                                @Override
                                public void result(String result) {
                                    sharedPreferences.edit().putBoolean("IS_ACTIVED", true).commit();
                                }
                            });
                            // Called right after the upload is queued rather than from its
                            // callback, so it runs again on each launch until the flag has been
                            // committed.
                            JallaRenAppsFlyerCtrl.instance().afActive();
                        }
                        // The config request runs on every init, whether or not activation was
                        // reported. Its reply is moved to the UI thread before the listener is
                        // called or JallaRenStatus is filled.
                        JallaRenHttpsApi.getInstance().jallarenGetInitConfig(activity, new JallaRenHttpsResult() {
                            @Override
                            public void result(final String result) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null reply is reported as a network failure with code
                                        // -2 and a localized message, and JallaRenStatus is left
                                        // unchanged.
                                        if (result == null) {
                                            listener.onInitFailed("-2",
                                                    JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                                            return;
                                        }
                                        try {
                                            final JSONObject jsonObj = new JSONObject(result);
                                            // Only a true status fills JallaRenStatus from the
                                            // data object. A false status passes the server's
                                            // message to onInitFailed with code -2.
                                            if (jsonObj.optBoolean("status")) {

                                                // 若 status 为 true
                                                JallaRenStatus.instance().isOpenEmailCodeAuth = jsonObj.optJSONObject("data").optBoolean("is_email");
                                                JallaRenStatus.instance().isOpenNotice        = jsonObj.optJSONObject("data").optBoolean("notice");
                                                JallaRenStatus.instance().is_exit             = jsonObj.optJSONObject("data").optBoolean("is_exit");
                                                // is_web_pay and ratio are kept as raw strings.
                                                // optString gives an empty string for a missing key,
                                                // while optBoolean gives false.
                                                JallaRenStatus.instance().is_web_pay          = jsonObj.optJSONObject("data").optString("is_web_pay");
                                                JallaRenStatus.instance().ratio               = jsonObj.optJSONObject("data").optString("ratio");
                                                JallaRenStatus.instance().is_repayment        = jsonObj.optJSONObject("data").optBoolean("is_repayment");

                                                // is_captcha arrives as a string and is read as a
                                                // number. Only 1 turns picture code on; any other
                                                // value, or none, turns it off.
                                                if (jsonObj.optJSONObject("data").optInt("is_captcha") == 1) {
                                                    JallaRenStatus.instance().isOpenPicCodeAuth = true;
                                                }
                                                else
                                                    JallaRenStatus.instance().isOpenPicCodeAuth = false;

                                                // Stored raw and read through getLoginTypes. A
                                                // missing key gives an empty string, and the field
                                                // stays null until a config with a true status has
                                                // been read.
                                                loginTypes = jsonObj.optJSONObject("data").optString("login_type", "");

                                                // optJSONArray leaves null here when the key is
                                                // missing or does not hold an array.
                                                JallaRenStatus.instance().slappingFaceArray = jsonObj.optJSONObject("data").optJSONArray("slappingface");

                                                // Each download returns at once when its file
                                                // already exists; otherwise it fetches on its own
                                                // thread. loginImp and geleiloginImp poll for these
                                                // three files.
                                                downLoadJallaRenLogo(jsonObj.optJSONObject("data").optString("logo"));
                                                downLoadJallaRenNormalFloat(jsonObj.optJSONObject("data").optString("ball"));
                                                downLoadJallaRenNotBindFloat(jsonObj.optJSONObject("data").optString("ball2"));

                                                // Both outcomes of the extension init report
                                                // onInitSuccess(null), so a failure there never
                                                // fails SDK init. Success is reported only after the
                                                // config has been applied and the downloads started.
                                                JallaRenExtendsApi.instance().doExtendsInit(ac, new JallaRenStrCallBack() {
                                                    @Override
                                                    public void onSuccess(String response) {
                                                        listener.onInitSuccess(null);
                                                    }

                                                    @Override
                                                    public void onFailed(String responseCode, String msg, String originCode) {
                                                        listener.onInitSuccess(null);
                                                    }
                                                });
                                            } else {
                                                listener.onInitFailed("-2", jsonObj.optString("message"), "-2");
                                            }
                                        } catch (JSONException e) {
                                            // Malformed JSON is reported with response code -2,
                                            // and the same fixed text is passed as both the
                                            // message and the origin code.
                                            e.printStackTrace();
                                            listener.onInitFailed("-2", "get init config json error", "get init config json error");
                                            return;
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    private JallaRenFloatDialog floatDialog;
    /**
     * Builds the float dialog once and reuses it. Each call updates the token and shows the dialog
     * only when it is not already showing, so repeated calls do not stack dialogs.
     */
    public void showUserCenterImp (final String accessToken) {
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatDialog == null)
                    floatDialog = new JallaRenFloatDialog(ac, 0, 0.5f);

                floatDialog.setAccessToken(accessToken);
                if (!floatDialog.isShowing()) {
                    floatDialog.show();
                }
            }
        });
    }

    /**
     * Dismisses the dialog and drops it, so the next showUserCenterImp builds a fresh one. When no
     * dialog exists, nothing happens.
     */
    public void hideUserCenterImp () {
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatDialog != null) {
                    if (floatDialog.isShowing()) {
                        floatDialog.dismiss();
                    }
                    floatDialog = null;
                }
            }
        });
    }

    public void onActivityResultImp (final int requestCode, final int resultCode, final Intent data) {
        // The log line runs on the caller's thread, while the routing below is posted to the UI
        // thread.
        Log.d("kxd", "onActivityResultImp, requestCode = " + requestCode + ", resultCode = " + resultCode);
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Request code 42 goes to JallaRenFbCtrl, and every other code goes to the pay
                // manager. In both cases JallaRenExtendsApi also receives the result.
                if (requestCode == 42) {
                    JallaRenFbCtrl.instance().onActivityResult(requestCode, resultCode, data);
                }
                else
                    JallaRenPayManager.instance().onActivityResult(requestCode, resultCode, data);

                JallaRenExtendsApi.instance().onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * The permission controller gets the result before JallaRenExtendsApi.
     */
    public void onRequestPermissionsResultImp (int requestCode, String[] permissions, int[] grantResults) {
        JallaRenPermissionCtrl.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both calls run on the caller's thread, unlike onActivityResultImp, which posts its
        // routing to the UI thread.
        JallaRenExtendsApi.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void loginImp () {
        // Returns silently before initImp has run, without notifying the listener.
        if (!isInitSuccess) {
            return;
        }

        // The wait sleeps, so each call starts its own thread and the caller returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 100 ms until the logo, normal and notbind images all decode from
                // disk, or a download has failed. The downloads that write them start only after
                // the init config arrives. Each pass decodes all three files again. The wait runs
                // on its own thread, so the UI thread stays free.
                while (!imageDownloadFailed && (getJallaRenLogoBitmap() == null || getJallaRenNormalFloat() == null || getJallaRenNotBindFloat() == null)) {
                    try {
                        Thread.currentThread().sleep(100);
                        Log.d("kxd", "sleep ---->");
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                // Views and activities can only be shown from the UI thread, so the choice of
                // screen is posted there after the wait ends.
                ac.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both the login type and the registration type get the same fixed label
                        // before either screen appears; geleiloginImp leaves these fields as they
                        // are.
                        JallaRenStatus.instance().sdkUserLoginType = "邮箱";
                        JallaRenStatus.instance().sdkUserRegType = "邮箱";

                        // Auto login is a view shown over the current activity. The full login
                        // screen is a separate activity, started with overridePendingTransition(0,
                        // 0) so that no transition animation plays.
                        if (!isSwitchUserClick){
                            JallaRenAutoLoginView view = new JallaRenAutoLoginView(ac);
                            view.show();
                        }else{
                            Intent JallaRenDefaultLoginView = new Intent();
                            JallaRenDefaultLoginView.setClass(ac, JallaRenDefaultLoginView.class);
                            ac.startActivity(JallaRenDefaultLoginView);
                            ac.overridePendingTransition(0, 0);
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Same gate and image wait as loginImp, but it opens JallaRenAutoGLLoginView or
     * HYGlobaGeLeiLoginView.
     */
    public void geleiloginImp () {

        if (!isInitSuccess) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is the same wait as in loginImp. The login UI appears once all three
                // images are on disk, or a download has failed.
                while (!imageDownloadFailed && (getJallaRenLogoBitmap() == null || getJallaRenNormalFloat() == null || getJallaRenNotBindFloat() == null)) {
                    try {
                        Thread.currentThread().sleep(100);
                        Log.d("kxd", "sleep ---->");
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                ac.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag chooses the screen the same way as in loginImp: false shows the
                        // auto view, true starts the full login activity.
                        if (!isSwitchUserClick){
                            JallaRenAutoGLLoginView view = new JallaRenAutoGLLoginView(ac);
                            view.show();
                        } else {
                            Intent JallaRenDefaultLoginView = new Intent();
                            JallaRenDefaultLoginView.setClass(ac, HYGlobaGeLeiLoginView.class);
                            ac.startActivity(JallaRenDefaultLoginView);
                            ac.overridePendingTransition(0, 0);
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Like loginImp, this returns silently before initImp. The listener is told only after
     * isSwitchUserClick is set.
     */
    public void logoutImp () {
        if (!isInitSuccess) {
            return;
        }
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting this first makes the next loginImp or geleiloginImp open the full login
                // screen instead of auto login.
                isSwitchUserClick = true;
                listener.onLogoutSuccess();
                // Already on the UI thread, where runOnUiThread runs its action at once, so the
                // float dialog is gone when this runnable returns.
                hideUserCenterImp();
            }
        });
    }

    public void payImp (final String userid, final String token, final String orderId, final String productName,
                        final String productId, final String price, final String extendInfo,
                        final String serverId, final String serverName, final String roleId,
                        final String roleName, final String roleLevel) {
        // All order fields are passed unchanged, as strings, to the pay manager on the UI thread.
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                JallaRenPayManager.instance().createOrder(ac, userid, token, orderId, productName, productId,
                        price, extendInfo, serverId, serverName, roleId, roleName, roleLevel);
            }
        });
    }

    public void uploadRoleCreateImp (final String accessToken, final String role_id, final String role_name,
                                     final String role_level, final String server_id, final String server_name,
                                     final String role_create_time, JSONObject exlndinfo) {
        // The uppercase MD5 of the app secret followed by name-value pairs, with keys in
        // alphabetical order and no separators. For example, with app id 7 and bundle id b, the
        // text starts with the secret, then app_id7bundleIdb, and it ends with user_id followed by
        // the accessToken value.
        String signStr = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(ac) + "app_id" + JallaRenAppInfo.getAppId(ac)
                                                     + "bundleId" + JallaRenAppInfo.getBundleId(ac)
                                                     + "channel" + JallaRenAppInfo.getAppChannel(ac)
                                                     + "deviceid" + JallaRenDeviceInfo.getAndroidID(ac)
                                                     + "role_create_time" + role_create_time
                                                     + "role_id" + role_id
                                                     + "role_level" + role_level
                                                     + "role_name" + role_name
                                                     + "server_id" + server_id
                                                     + "server_name" + server_name
                                                     + "user_id"+ accessToken);

        // Only the server report carries the signature. The three event calls after it get the
        // role and server fields but not the level.
        JallaRenHttpsApi.getInstance().jallarenUploadRoleCreate(ac, accessToken, role_id, role_name,
                                                            role_level, server_id, server_name,
                                                            role_create_time, signStr);
        JallaRenAppsFlyerCtrl.instance().afEventCreateRole(ac, role_id, role_name, server_id, server_name);
        JallaRenFirebaseCtrl.instance().firebaseEventCreateRole(ac, role_id, role_name, server_id, server_name);
        JallaRenFbEventCtrl.instance().fbEventCreateRole(ac, role_id, role_name, server_id, server_name);
    }

    public void uploadRoleLoginImp (String accessToken, String role_id, String role_name,
                                    String role_level, String server_id, String server_name, String role_create_time,
                                    String flag, String exinfoStr, JSONObject exinfo) {
        // Built exactly as in uploadRoleCreateImp. flag and exinfoStr are sent with the report but
        // are not part of the signed text.
        String signStr = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(ac) + "app_id" + JallaRenAppInfo.getAppId(ac)
                                                    + "bundleId" + JallaRenAppInfo.getBundleId(ac)
                                                    + "channel" + JallaRenAppInfo.getAppChannel(ac)
                                                    + "deviceid" + JallaRenDeviceInfo.getAndroidID(ac)
                                                    + "role_create_time" + role_create_time
                                                    + "role_id" + role_id
                                                    + "role_level" + role_level
                                                    + "role_name" + role_name
                                                    + "server_id" + server_id
                                                    + "server_name" + server_name
                                                    + "user_id"+ accessToken);

        // Unlike creation and level-up, a role login is not mirrored to the three event
        // controllers; the face view is shown instead.
        JallaRenHttpsApi.getInstance().jallarenUploadRoleLogin(ac, accessToken, role_id, role_name,
                role_level, server_id, server_name,
                role_create_time, signStr, flag, exinfoStr);

        // 2: face view shown after role login
        JallaRenFaceCtrl.instance().showFaceView(ac, 2, new JallaRenCallBack() {
            @Override
            public void finish(String result) {
                Log.d("kxd", "角色登录成功,拍脸图结束");
            }
        });
    }

    public void uploadRoleLevelUpImp (String accessToken, String role_id, String role_name,
                                      String role_level, String server_id, String server_name,
                                      String role_create_time, JSONObject exinfoStr) {
        // Same signed text and key order as uploadRoleCreateImp; role_level here carries the new
        // level.
        String signStr = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(ac) + "app_id" + JallaRenAppInfo.getAppId(ac)
                                                    + "bundleId" + JallaRenAppInfo.getBundleId(ac)
                                                    + "channel" + JallaRenAppInfo.getAppChannel(ac)
                                                    + "deviceid" + JallaRenDeviceInfo.getAndroidID(ac)
                                                    + "role_create_time" + role_create_time
                                                    + "role_id" + role_id
                                                    + "role_level" + role_level
                                                    + "role_name" + role_name
                                                    + "server_id" + server_id
                                                    + "server_name" + server_name
                                                    + "user_id"+ accessToken);

        JallaRenHttpsApi.getInstance().jallarenUploadRoleLevelUp(ac, accessToken, role_id, role_name,
                role_level, server_id, server_name,
                role_create_time, signStr);
        // Unlike the role-creation events, these three calls also receive role_level.
        JallaRenAppsFlyerCtrl.instance().afEventRoleLevelUp(ac, role_id, role_name, server_id, server_name,role_level);
        JallaRenFirebaseCtrl.instance().firebaseEventRoleLevelUp(ac, role_id, role_name, server_id, server_name,role_level);
        JallaRenFbEventCtrl.instance().fbEventRoleLevelUp(ac, role_id, role_name, server_id, server_name,role_level);
    }


    public Bitmap getJallaRenLogoBitmap() {
        // Reads from the files directory of JallaRenStatus.mainActivity, which initImp sets to the
        // same activity as ac. Each call decodes the file again, and nothing is cached.
        String JallaRenLogoPath = JallaRenStatus.instance().mainActivity.getFilesDir() + "/lulinimages/logo.png";
        if (new File(JallaRenLogoPath).exists()) {
            // BitmapFactory returns null for a file it cannot decode, just as a missing file does,
            // and either case keeps the login wait polling.
            return BitmapFactory.decodeFile(JallaRenLogoPath);
        }
        return null;
    }

    /**
     * This follows the same rules as getJallaRenLogoBitmap, reading normal.png.
     */
    public Bitmap getJallaRenNormalFloat () {
        String normalFloatPath = JallaRenStatus.instance().mainActivity.getFilesDir() + "/lulinimages/normal.png";
        if (new File(normalFloatPath).exists()) {
            return BitmapFactory.decodeFile(normalFloatPath);
        }
        return null;
    }

    /**
     * This follows the same rules as getJallaRenLogoBitmap, reading notbind.png.
     */
    public Bitmap getJallaRenNotBindFloat () {
        String notBindFloatPath = JallaRenStatus.instance().mainActivity.getFilesDir() + "/lulinimages/notbind.png";
        if (new File(notBindFloatPath).exists()) {
            return BitmapFactory.decodeFile(notBindFloatPath);
        }
        return null;
    }

    final void downLoadJallaRenLogo(final String jallarenLogoUrl){
        // A logo.png already on disk is kept, whatever URL the config sends now, so the image is
        // fetched once and reused on later launches.
        String jallarenLogoPath = ac.getFilesDir() + "/lulinimages/logo.png";
        if (new File(jallarenLogoPath).exists()) {
            Log.d("kxd", "/lulinimages/logo.png exist");
            return;
        }
        Log.d("kxd", "/lulinimages/logo.png not exist");

        // Network access is not allowed on the UI thread, where the config callback calls this, so
        // the fetch and the write run on a new thread.
        new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                    //new一个URL对象
                    URL url = new URL(jallarenLogoUrl);
                    //打开连接
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    //设置人请求方法
                    conn.setRequestMethod("GET");
                    // Connecting gives up after 10 000 ms, which ends in the IOException branch
                    // below and marks the download as failed.
                    conn.setConnectTimeout(10*1000);
                    //连接
                    conn.connect();
                    //得到响应码
                    int responseCode = conn.getResponseCode();
                    Log.d("kxd", "--------------- logo code = " + responseCode);
                    // Any status other than 200 sets imageDownloadFailed, which ends every login
                    // wait even while the other two images may still arrive.
                    if(responseCode == HttpURLConnection.HTTP_OK){
                        //得到输入流
                        InputStream is = conn.getInputStream();
                        final File dir = new File(ac.getFilesDir() + "/lulinimages");
                        // mkdir creates only the lulinimages folder itself; the files directory
                        // above it is created by getFilesDir.
                        if(!dir.exists())
                            dir.mkdir();
                        final File file = new File(dir, "logo.png");
                        FileOutputStream fos = new FileOutputStream(file);
                        int len = -1;
                        byte[] buffer = new byte[1024];
                        // Copies in chunks of up to 1024 bytes until read returns -1 at the end of
                        // the stream.
                        while((len=is.read(buffer)) != -1){
                            Log.d("kxd", "logo len = " + len);
                            fos.write(buffer, 0, len);
                        }
                        fos.close();
                        is.close();
                    }else{
                        Log.d("kxd", "logo 服务启发生错误");
                        imageDownloadFailed = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("kxd", "logo 网络连接错误");
                    // A transfer cut short leaves no partial file for the exists check to keep.
                    new File(ac.getFilesDir() + "/lulinimages/logo.png").delete();
                    imageDownloadFailed = true;
                }
            }
        }).start();
    }

    final void downLoadJallaRenNormalFloat(final String jallarenNormalFloatUrl){
        // Same steps as downLoadJallaRenLogo, writing normal.png. It shares imageDownloadFailed,
        // so a failure here also ends the login wait.
        String normalFloatPath = ac.getFilesDir() + "/lulinimages/normal.png";
        if (new File(normalFloatPath).exists()) {
            Log.d("kxd", "/lulinimages/normal.png exist");
            return;
        }
        Log.d("kxd", "/lulinimages/normal.png not exist");
        new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                    URL url = new URL(jallarenNormalFloatUrl);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(10*1000);
                    //连接
                    conn.connect();
                    //得到响应码
                    int responseCode = conn.getResponseCode();
                    Log.d("kxd", "--------------- normal code = " + responseCode);
                    if(responseCode == HttpURLConnection.HTTP_OK){
                        //得到输入流
                        InputStream is = conn.getInputStream();
                        final File dir = new File(ac.getFilesDir() + "/lulinimages");
                        if(!dir.exists())
                            dir.mkdir();
                        final File file = new File(dir, "normal.png");
                        FileOutputStream fos = new FileOutputStream(file);
                        int len = -1;
                        byte[] buffer = new byte[1024];
                        while((len=is.read(buffer)) != -1){
                            Log.d("kxd", "normal len = " + len);
                            fos.write(buffer, 0, len);
                        }
                        fos.close();
                        is.close();
                    }else{
                        Log.d("kxd", "normal 服务启发生错误");
                        imageDownloadFailed = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("kxd", "normal 网络连接错误");
                    // A transfer cut short leaves no partial file for the exists check to keep.
                    new File(ac.getFilesDir() + "/lulinimages/normal.png").delete();
                    imageDownloadFailed = true;
                }
            }
        }).start();
    }

    final void downLoadJallaRenNotBindFloat(final String jallarenNotBindFloatUrl){
        // Same steps as downLoadJallaRenLogo, writing notbind.png and setting the same shared
        // failure flag.
        String notBindFloatPath = ac.getFilesDir() + "/lulinimages/notbind.png";
        if (new File(notBindFloatPath).exists()) {
            Log.d("kxd", "/lulinimages/notbind.png exist");
            return;
        }
        Log.d("kxd", "/lulinimages/notbind.png not exist");
        new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                    URL url = new URL(jallarenNotBindFloatUrl);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(10*1000);
                    //连接
                    conn.connect();
                    //得到响应码
                    int responseCode = conn.getResponseCode();
                    Log.d("kxd", "--------------- notbind code = " + responseCode);
                    if(responseCode == HttpURLConnection.HTTP_OK){
                        //得到输入流
                        InputStream is = conn.getInputStream();
                        final File dir = new File(ac.getFilesDir() + "/lulinimages");
                        if(!dir.exists())
                            dir.mkdir();
                        final File file = new File(dir, "notbind.png");
                        FileOutputStream fos = new FileOutputStream(file);
                        int len = -1;
                        byte[] buffer = new byte[1024];
                        while((len=is.read(buffer)) != -1){
                            Log.d("kxd", "notbind len = " + len);
                            fos.write(buffer, 0, len);
                        }
                        fos.close();
                        is.close();
                    }else{
                        Log.d("kxd", "notbind 服务启发生错误");
                        imageDownloadFailed = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("kxd", "notbind 网络连接错误");
                    // A transfer cut short leaves no partial file for the exists check to keep.
                    new File(ac.getFilesDir() + "/lulinimages/notbind.png").delete();
                    imageDownloadFailed = true;
                }
            }
        }).start();
    }

    public static void checkRefundImp(final String userId, String accessToken, final JallaRenCallBack callBack) {
        // Static, so it reads the activity from JallaRenStatus instead of ac. When is_repayment is
        // false, including before any config has arrived, nothing runs and the callback is never
        // called.
        if (JallaRenStatus.instance().is_repayment){
            JallaRenPayManager.instance().checkRefundOrderList(JallaRenStatus.instance().mainActivity,
                    userId, accessToken, callBack);
        }
    }

    public JallaRenSDKListener getJallaRenSDKListener() {
        return listener;
    }

    /**
     * Passes the caller's activity and type straight to the face controller; uploadRoleLoginImp
     * uses type 2 on its own.
     */
    public void showFaceView(final Activity activity, final int type, final JallaRenCallBack callBack) {
        JallaRenFaceCtrl.instance().showFaceView(activity, type, callBack);
    }

    String loginTypes;

    public String getLoginTypes() {
        return loginTypes;
    }

    public void customEvent(Activity activity, JSONObject param) {
        // The same param object goes to the AppsFlyer, Firebase and Facebook event controllers, in
        // that order.
        JallaRenAppsFlyerCtrl.instance().afZdyEvent(activity, param);
        JallaRenFirebaseCtrl.instance().firebaseZdyEvent(activity, param);
        JallaRenFbEventCtrl.instance().fbZdyEvent(activity, param);
    }

    public void showNoticeImp(final String accessToken){
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when the config turned notices off or has not arrived yet.
                // Otherwise the activity is chosen by the current orientation, and the token is
                // passed as the accessToken extra.
                if (JallaRenStatus.instance().isOpenNotice) {
                    if (JallaRenAppInfo.isLandscape(ac)) {
                        Intent JallaRenNoticeLandscape = new Intent(ac, JallaRenNoticeLandscape.class);
                        JallaRenNoticeLandscape.putExtra("accessToken", accessToken);
                        ac.startActivity(JallaRenNoticeLandscape);
                    } else {
                        Intent JallaRenNoticePortrait = new Intent(ac, JallaRenNoticePortrait.class);
                        JallaRenNoticePortrait.putExtra("accessToken", accessToken);
                        ac.startActivity(JallaRenNoticePortrait);
                    }
                }
            }
        });
    }

    public void showVFiveNoticeImp(final String accessToken, final JallaRenCallBack finishCb) {
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When notices are off, finishCb is never called, so a caller waiting on it gets
                // no signal.
                if (JallaRenStatus.instance().isOpenNotice) {
                    JallaRenNoticeCtrl.instance().getVFiveNoticeList(ac, finishCb);
                }
            }
        });
    }

    public void openUserCenterImp(final Activity activity, final String accessToken) {
        // Posts through ac, so initImp must have run, but the user center is started from the
        // activity passed in.
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent JallaRenUserCenter = new Intent(activity, JallaRenUserCenter.class);
                JallaRenUserCenter.putExtra("accessToken", accessToken);
                activity.startActivity(JallaRenUserCenter);
            }
        });
    }

    public void onNewIntent (Intent intent) {
        // This and the lifecycle calls below forward synchronously and unchanged to
        // JallaRenExtendsApi, with no init check.
        JallaRenExtendsApi.instance().onNewIntent(intent);
    }

    public void onStart (Activity activity) {
        JallaRenExtendsApi.instance().onStart(activity);
    }

    public void onResume (Activity activity) {
        JallaRenExtendsApi.instance().onResume(activity);
    }

    public void onRestart (Activity activity) {
        JallaRenExtendsApi.instance().onRestart(activity);
    }

    public void onStop (Activity activity) {
        JallaRenExtendsApi.instance().onStop(activity);
    }

    public void onPause (Activity activity) {
        JallaRenExtendsApi.instance().onPause(activity);
    }

    public void onDestroy (Activity activity) {
        JallaRenExtendsApi.instance().onDestroy(activity);
    }

    public void onCreate (Activity activity) {
        JallaRenExtendsApi.instance().onCreate(activity);
    }

    public static void fbShareImp(final Activity activity, final String url, final JallaRenShareCallBack callback){
        // Static and posted on the given activity, so it does not depend on initImp having stored
        // ac.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JallaRenFbCtrl.instance().fbShare(activity, url, callback);
            }
        });
    }

    public void setShuShuPublicDataImp(org.json.JSONObject jsonObject) {
        // Hands the object straight to NortaLor as a super property, without copying or checking
        // it.
        NortaLor.setSuperProperty(jsonObject);
    }

    public void setShuShuUserDataImp(org.json.JSONObject jsonObject) {
        // Hands the object straight to NortaLor as a user property, without copying or checking
        // it.
        NortaLor.setUserProperty(jsonObject);
    }

}
