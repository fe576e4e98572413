/*
 * Sets up Firebase Analytics and messaging, then sends the same account, role, level-up, purchase
 * and custom events to Analytics. initFirebase stores the analytics instance that every other
 * method uses, so it must be called first. It also fetches the FCM registration token
 * asynchronously, saves it to JallaRenStatus.pushToken and uploads it with an MD5 signature. The
 * level-up rule matches the Facebook controller, so both backends receive the same "Lv" event
 * names.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JallaRenFirebaseCtrl {
    private FirebaseAnalytics firebaseAnalytics;
    public static JallaRenFirebaseCtrl firebaseCtrl;

    /**
     * Creates one shared controller on the first call and returns it on every later call.
     */
    public static JallaRenFirebaseCtrl instance() {
        if (firebaseCtrl == null) {
            firebaseCtrl = new JallaRenFirebaseCtrl();
        }
        return firebaseCtrl;
    }

    public void initFirebase(final Activity activity) {
        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // Logged right after the instance is obtained, so "app_open" is recorded once for each
        // initFirebase call.
        firebaseAnalytics.logEvent("app_open", null);

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // On failure only the warning is logged, and neither pushToken nor the server
                // upload is touched.
                if (!task.isSuccessful()) {
                    Log.w("FirebasePushLog", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();
                Log.d("FirebasePushLog", "FCM token = " + token);
                // Stored before the upload starts, so pushToken is set whatever the upload's
                // outcome.
                JallaRenStatus.instance().pushToken = token;

                // The signature input is the app secret followed by key/value pairs in this fixed
                // order with no separators, so changing any value or the order changes the digest.
                // The type value comes from the same getPushStatus call that is sent with the
                // upload below.
                String sign_str = JallaRenAppInfo.getAppSecret(activity) +
                        "app_id" + JallaRenAppInfo.getAppId(activity) +
                        "device_id" + JallaRenDeviceInfo.getDeviceID(activity) +
                        "platform" + "android" +
                        "token" + token +
                        "type" + JallaRenInitController.instance().getPushStatus(activity);
                String sign = JallaRenMD5.upperCaseMd5(sign_str);

                // The push status becomes a string through "" +, and the response callback is
                // empty, so the upload's outcome has no effect here.
                JallaRenHttpsApi.getInstance().uploadFirebasePushToken(activity, "" + JallaRenInitController.instance().getPushStatus(activity),
                        token, JallaRenAppInfo.getAppId(activity), JallaRenDeviceInfo.getDeviceID(activity), sign,
                        new JallaRenHttpsResult() {
                            @Override
                            public void result(String response) {

                            }
                        });
            }
        });

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    }

    public void firebaseEventRegister(Context context, String userName) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_name", userName);

        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        firebaseAnalytics.logEvent("register", bundle);
    }

    public void firebaseEventLogin(Context context, String userName) {
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        firebaseAnalytics.logEvent("login", bundle);
    }

    public void firebaseEventCreateRole(Context context, String roleId, String roleName, String serverId, String serverName) {
        Bundle parameters = new Bundle();
        parameters.putString("roleId", roleId);
        parameters.putString("roleName", roleName);
        parameters.putString("serverId", serverId);
        parameters.putString("serverName", serverName);
        firebaseAnalytics.logEvent("create_role", parameters);
    }

    public void firebaseEventRoleLevelUp(Context context, String roleId, String roleName,String serverId, String serverName, String level) {
        Bundle parameters = new Bundle();
        parameters.putString("roleId", roleId);
        parameters.putString("roleName", roleName);
        parameters.putString("serverId", serverId);
        parameters.putString("serverName", serverName);
        parameters.putString("roleLevel", level);

        // Same rule as the Facebook controller: each level up to 50 logs "Lv<level>", and above 50
        // only multiples of five do, so 60 logs "Lv60" and 61 logs nothing. A non-numeric level
        // throws here.
        int roleLevel = Integer.parseInt(level);
        if (roleLevel <= 50) {
            firebaseAnalytics.logEvent("Lv" + roleLevel, parameters);
        } else {
            if (roleLevel % 5 == 0) {
                firebaseAnalytics.logEvent("Lv" + roleLevel, parameters);
            }
        }
    }

    public void firebaseEventPay(Context context, String amount) {
        Bundle bundle = new Bundle();
        bundle.putString("price", amount);
        // Sends "purchase" with the amount as a string "price" parameter and no currency.
        firebaseAnalytics.logEvent("purchase", bundle);
    }

    public void firebaseZdyEvent(Context context, JSONObject object){
        // Logs an event named by "event_name" with no parameters; no other field of the JSON is
        // read.
        final String eventName = object.optString("event_name");
        firebaseAnalytics.logEvent(eventName, null);
    }

}
