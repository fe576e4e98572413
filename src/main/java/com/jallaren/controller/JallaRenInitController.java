/*
 * Runs a one-time privacy consent step and then uploads the push token with a signed request.
 * koreaPrivacyCheck reads the need_show flag through checkNeedShow. When the flag is set, it shows
 * the consent dialog and waits for it to close. It then clears the flag, releases the caller and
 * uploads. When the flag is already cleared, it releases the caller and uploads straight away.
 * Consent, the push status and arbitrary push flags all live in the same private SharedPreferences
 * file, which clearPrivacySp empties as a whole.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.views.JallaRenKoreaPrivacyDialog;

public class JallaRenInitController {

    /**
     * Created lazily on the first instance() call and then shared by every caller. The object
     * itself holds no state; everything is kept in SharedPreferences.
     */
    public static JallaRenInitController initController;
    public static JallaRenInitController instance() {
        if (initController == null) {
            initController = new JallaRenInitController();
        }
        return initController;
    }

    public void koreaPrivacyCheck(Activity activity, JallaRenCallBack callBack) {
        if (checkNeedShow(activity)) {
            new JallaRenKoreaPrivacyDialog(activity, new JallaRenCallBack() {
                @Override
                public void finish(String content) {
                    // The flag is cleared with a synchronous commit before the upload starts, so
                    // the dialog stays hidden on later runs even if the upload fails.
                    setNeedShow(activity, false);
                    // The caller is released with null right away and does not wait for the
                    // upload, whose response handler is empty.
                    callBack.finish(null);
                    // The signature is the upper-case MD5 of the app secret followed by key/value
                    // pairs whose keys run in alphabetical order: app_id, device_id, platform,
                    // token, type. The int push status is appended as decimal text, so 0 becomes
                    // "0", the same text that is sent as the first argument below.
                    String deviceSign = JallaRenMD5.upperCaseMd5(
                            JallaRenAppInfo.getAppSecret(activity) +
                                    "app_id" +
                                    JallaRenAppInfo.getAppId(activity) +
                                    "device_id" +
                                    JallaRenDeviceInfo.getDeviceID(activity) +
                                    "platform" +
                                    "android" +
                                    "token" +
                                    JallaRenStatus.instance().pushToken +
                                    "type" +
                                    instance().getPushStatus(activity));

                    JallaRenHttpsApi.getInstance().uploadFirebasePushToken(activity,
                            instance().getPushStatus(activity) + "",
                            JallaRenStatus.instance().pushToken,
                            JallaRenAppInfo.getAppId(activity),
                            JallaRenDeviceInfo.getDeviceID(activity),
                            deviceSign,
                            new JallaRenHttpsResult() {
                                @Override
                                public void result(String data) {

                                }
                            });

                }
            }).show();
        } else {
            // Consent is already recorded, so this runs the same release-then-upload sequence as
            // the dialog path without showing anything.
            callBack.finish(null);
            String deviceSign = JallaRenMD5.upperCaseMd5(
                    JallaRenAppInfo.getAppSecret(activity) +
                            "app_id" +
                            JallaRenAppInfo.getAppId(activity) +
                            "device_id" +
                            JallaRenDeviceInfo.getDeviceID(activity) +
                            "platform" +
                            "android" +
                            "token" +
                            JallaRenStatus.instance().pushToken +
                            "type" +
                            instance().getPushStatus(activity));

            JallaRenHttpsApi.getInstance().uploadFirebasePushToken(activity,
                    instance().getPushStatus(activity) + "",
                    JallaRenStatus.instance().pushToken,
                    JallaRenAppInfo.getAppId(activity),
                    JallaRenDeviceInfo.getDeviceID(activity),
                    deviceSign,
                    new JallaRenHttpsResult() {
                        @Override
                        public void result(String data) {

                        }
                    });
        }
    }

    public void clearPrivacySp(Activity activity) {
        // Mode 0 is MODE_PRIVATE. Clearing removes need_show, push_status and every push flag, so
        // the next checkNeedShow falls back to true and shows the dialog again; apply writes in
        // the background.
        SharedPreferences preferences = activity.getSharedPreferences("jallaren_privacy_1", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public boolean checkNeedShow(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("jallaren_privacy_1", 0);
        Log.e("kxd", "jallaren_privacy, need_show : " + preferences.getBoolean("need_show", true));
        // A missing need_show key defaults to true, so a fresh install shows the dialog.
        if (preferences.getBoolean("need_show", true)) {
            return true;
        } else {
            return false;
        }

    }

    public void setNeedShow(Activity activity, boolean needShow) {
        SharedPreferences jallaren_boss = activity.getSharedPreferences("jallaren_privacy_1", 0);
        // commit writes synchronously, so a checkNeedShow made right afterwards already sees the
        // new value.
        jallaren_boss.edit().putBoolean("need_show", needShow).commit();
    }

    public void setPushStatus(Activity activity, int push_status) {
        Log.e("kxd", "setPushStatus, push_status : " + push_status);
        SharedPreferences jallaren_boss = activity.getSharedPreferences("jallaren_privacy_1", 0);
        jallaren_boss.edit().putInt("push_status", push_status).commit();
    }

    public int getPushStatus(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("jallaren_privacy_1", 0);
        Log.e("kxd", "jallaren_privacy, push_status : " + preferences.getInt("push_status", 0));
        // Returns 0 when push_status was never stored.
        return preferences.getInt("push_status", 0);
    }

    public void setPushFlag(Activity activity, String key, boolean flag) {
        SharedPreferences jallaren_boss = activity.getSharedPreferences("jallaren_privacy_1", 0);
        // Any key is accepted, and it shares the file with need_show and push_status, so passing
        // either of those names would overwrite them.
        jallaren_boss.edit().putBoolean(key, flag).commit();
    }

    public boolean getPushFlag(Activity activity, String key) {
        SharedPreferences preferences = activity.getSharedPreferences("jallaren_privacy_1", 0);
        Log.e("kxd", "jallaren_privacy, " + key + " : " + preferences.getBoolean(key, false));
        // A flag that was never stored reads as false.
        return preferences.getBoolean(key, false);
    }
}
