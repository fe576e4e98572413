/*
 * Lazily created singleton around the AppsFlyer SDK. initAf initialises the SDK and starts
 * tracking with a dev key read from string resources, and each other method builds a parameter map
 * and logs one named in-app event. initAf must run before afActive, which uses the context stored
 * there; the other methods take their own context. The four conversion and attribution callbacks
 * have empty bodies.
 */
package com.jallaren.controller;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.jallaren.tools.JallaRenRes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JallaRenAppsFlyerCtrl {

    public static JallaRenAppsFlyerCtrl appsFlyerCtrl;
    private Context context;

    public static JallaRenAppsFlyerCtrl instance(){
        if(appsFlyerCtrl == null){
            appsFlyerCtrl = new JallaRenAppsFlyerCtrl();
        }

        return appsFlyerCtrl;
    }


    public void initAf(Context context) {

        this.context = context;
        AppsFlyerLib.getInstance().init(
                JallaRenRes.getString(context,"af_dev_key"),
                new AppsFlyerConversionListener() {
                    @Override
                    public void onConversionDataSuccess(Map<String, Object> map) {

                    }
                    @Override
                    public void onConversionDataFail(String errorMessage) {

                    }
                    @Override
                    public void onAppOpenAttribution(Map<String, String> map) {

                    }
                    @Override
                    public void onAttributionFailure(String errorMessage) {

                    }
                }, context);
        AppsFlyerLib.getInstance().start(context);
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    public void afActive() {
        Map<String, Object> eventValue = new HashMap<>();

        // Logs with an empty parameter map using the context saved by initAf. If initAf was never
        // called, that context is null.
        AppsFlyerLib.getInstance().logEvent(this.context, "first_open", eventValue);
    }


    public void afEventLogin(Context context, String username) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("user_name", username);

        // The username is sent under the key user_name.
        AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValue);
    }


    public void afEventRegister(Context context, String username) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("user_name", username);
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", eventValue);
    }

    /**
     * 创建角色事件
     *
     * @param context
     * @param roleId   角色id
     * @param roleName 角色名
     * @param serverId 服id
     * @param areaName 服名
     */
    public void afEventCreateRole(Context context, String roleId, String roleName, String serverId, String areaName) {

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("roleId", roleId);
        eventValue.put("roleName", roleName);
        eventValue.put("serverId", serverId);
        // The area name is reported under the key serverName.
        eventValue.put("serverName", areaName);

        AppsFlyerLib.getInstance().logEvent(context, "create_role", eventValue);
    }



    /**
     * 角色等级事件，50级以内每级上报，之后每5级上报
     * @param context
     * @param level
     */
    public void afEventRoleLevelUp(Context context, String roleId, String roleName, String serverId, String areaName, String level) {

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("roleId", roleId);
        eventValue.put("roleName", roleName);
        eventValue.put("serverId", serverId);
        eventValue.put("serverName", areaName);
        eventValue.put("roleLevel", level);

        // level must be a decimal integer string; anything else makes parseInt throw
        // NumberFormatException before any event is sent.
        int int_level = Integer.parseInt(level);
        // Levels up to 50 are reported one by one, and higher levels only on multiples of 5. For
        // example, level 37 logs Lv37, level 53 logs nothing and level 55 logs Lv55.
        if (int_level <= 50) {
            AppsFlyerLib.getInstance().logEvent(context, "Lv" + int_level, eventValue);
        } else {
            if (int_level % 5 == 0) {
                AppsFlyerLib.getInstance().logEvent(context, "Lv" + int_level, eventValue);
            }
        }
    }


    public void afEventPay(Context context,String orderValue) {
        Map<String, Object> eventValue = new HashMap<String, Object>();


        eventValue.put("price",orderValue);
        // The currency is fixed to USD, and the same order value string is sent as price,
        // af_revenue and af_price.
        eventValue.put("af_currency", "USD");
        eventValue.put("af_revenue", orderValue);
        eventValue.put("af_price", orderValue);
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue);
    }

    public void afZdyEvent(Context context,JSONObject eventJson){
        // optString returns an empty string when event_name is absent. The event is logged with no
        // parameters.
        String eventName = eventJson.optString("event_name");
        AppsFlyerLib.getInstance().logEvent(context, eventName, null);

    }



}
