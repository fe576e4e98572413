/*
 * Forwards the app's account, role, level-up, purchase and custom events to the Facebook
 * AppEventsLogger, each as a named event with a Bundle of string parameters. One shared instance
 * holds the logger, so initFbEventSDK must run before any event method, or logger is still null
 * when those methods call it.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import org.json.JSONObject;

public class JallaRenFbEventCtrl {
    public static JallaRenFbEventCtrl fbEventCtrl;
    private AppEventsLogger logger;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static JallaRenFbEventCtrl instance() {
        if (fbEventCtrl == null) {
            fbEventCtrl = new JallaRenFbEventCtrl();
        }
        return fbEventCtrl;
    }

    public void initFbEventSDK(Activity activity) {
        logger = AppEventsLogger.newLogger(activity);
    }

    public void fbEventRegister(Context context, final String userId) {
        Bundle parameters = new Bundle();
        parameters.putString("user_name", userId);
        logger.logEvent("sign_up", parameters);
    }

    public void fbEventLogin(Context context, final String userId) {
        Bundle parameters = new Bundle();
        parameters.putString("user_name", userId);
        logger.logEvent("event_login", parameters);
    }

    public void fbEventCreateRole(Context context, String roleId, String roleName, String serverId, String serverName) {
        Bundle parameters = new Bundle();
        parameters.putString("roleId", roleId);
        parameters.putString("roleName", roleName);
        parameters.putString("serverId", serverId);
        parameters.putString("serverName", serverName);
        logger.logEvent("create_role", parameters);
    }

    public void fbEventRoleLevelUp(Context context, String roleId, String roleName, String serverId, String serverName, String level) {
        Bundle parameters = new Bundle();
        parameters.putString("roleId", roleId);
        parameters.putString("roleName", roleName);
        parameters.putString("serverId", serverId);
        parameters.putString("serverName", serverName);
        parameters.putString("roleLevel", level);

        // A level that is not a decimal integer makes parseInt throw NumberFormatException after
        // the bundle is built, so nothing is logged.
        int roleLevel = Integer.parseInt(level);
        // Every level up to 50 gets its own event, and above that only multiples of five do: level
        // 50 logs "Lv50", 53 logs nothing, and 55 logs "Lv55".
        if (roleLevel <= 50){
            logger.logEvent("Lv" + roleLevel, parameters);
        }else {
            if (roleLevel % 5 == 0){
                logger.logEvent("Lv" + roleLevel, parameters);
            }
        }
    }

    public void fbEventPay(Context context, String amount) {
        Bundle parameters = new Bundle();

        parameters.putString("price", amount);
        logger.logEvent("fb_mobile_purchase", parameters);
    }

    public void fbZdyEvent(Context context, JSONObject object){
        // Only the name is read from the JSON, so a missing "event_name" key gives the empty
        // string from optString, and that is passed to logEvent as is.
        final String eventName = object.optString("event_name");
        logger.logEvent(eventName);
    }
}
