/*
 * Holds the SDK's identity and property state and turns calls into JSON payloads that are posted
 * through NortaLorWebApi. initImp stores the activity that every later method passes to getAppId,
 * and each method returns without effect when that lookup gives null. The account and role setters
 * can reset the super properties. eventImp layers device presets, super properties, identity keys
 * and caller properties into one payload, while setUserPropertyImp does the same without the
 * presets. Both hand the payload to an asynchronous post whose reply is ignored.
 */
package com.nortalor;

import android.app.Activity;
import android.util.Log;

import com.nortalor.interfaces.NortaLorWebResult;
import com.nortalor.tools.HyAppApis;
import com.nortalor.tools.NortaLorUtils;
import com.nortalor.tools.NortaLorWebApi;
import com.nortalor.tools.HyDeviceApis;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NortaLorImp {
    /**
     * Filled lazily by instance(), and shared by every facade call.
     */
    public static NortaLorImp imp = null;

    private Activity activity;
    private String accountId;//账号id
    private String roleId  ;//角色id
    private String channelUserId;
    /**
     * NortaLorWebApi reads this at send time as one segment of every request URL.
     */
    public String debugMode;
    /**
     * Cleared by a repeat setAccountIdImp call and by a role change in setRoleIdImp.
     */
    private JSONObject superProperty;//超级属性

    /**
     * Replaced as a whole by each setUserPropertyImp call, and null until the first one.
     */
    private JSONObject userProperty;//用户属性


    public static NortaLorImp instance(){
        if (imp == null){
            imp = new NortaLorImp();
        }
        return imp;
    }


    /**
     * Needs the activity from initImp. zl_zone_offset holds whole hours, and zl_simulator is 0 or
     * 1.
     */
    public JSONObject getPreSetProperties() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("zl_os_version", HyDeviceApis.getSystemVersion());    // 操作系统版本
        jsonObject.put("zl_manufacturer", HyDeviceApis.getDeviceBrand());    // 制造商
        jsonObject.put("zl_os", HyDeviceApis.getOsType());    // 操作系统
        jsonObject.put("zl_device_id", HyDeviceApis.getAndroidID(activity));    // 设备标识符
        jsonObject.put("zl_screen_height", HyDeviceApis.getScreenHeight(activity));        // 屏幕高度（Android）
        jsonObject.put("zl_screen_width", HyDeviceApis.getScreenWidth(activity));        // 屏幕宽度（Android）
        jsonObject.put("zl_device_model", HyDeviceApis.getDeviceModel());    // 设备型号
        jsonObject.put("zl_device_type", HyDeviceApis.getDeviceType(activity));    // 设备类型
        jsonObject.put("zl_app_version", HyAppApis.getAppVersionName(activity));    // 游戏版本号
        jsonObject.put("zl_bundle_id", HyAppApis.getBundleId(activity));    // 包名
        jsonObject.put("zl_lib", "Android");    // SDK类型
        jsonObject.put("zl_lib_version", "1.0.3");        // SDK版本
        jsonObject.put("zl_network_type", HyDeviceApis.getNetworkType(activity));        // 网络类型
        jsonObject.put("zl_carrier", HyDeviceApis.getCarrier(activity));    // 运营商名
        jsonObject.put("zl_zone_offset", HyDeviceApis.getZoneOffset());        // 所在时区和UTC 时间的差值
        jsonObject.put("zl_install_time", HyAppApis.getAppInstallTime(activity));    // 安装时间
        jsonObject.put("zl_simulator", HyDeviceApis.getIsEmulator(activity));        // 是否是模拟器
        jsonObject.put("zl_system_language", HyDeviceApis.getSystemLanguageType(activity));    // 系统语言

        return jsonObject;
    }

    public JSONObject getUserPropertyApi() {
        return userProperty;
    }

    /**
     * The activity and debug mode are stored before the app id check, so they are kept even when
     * the SDK is disabled. The preset snapshot built below is discarded, and a JSONException from
     * it surfaces from init as a RuntimeException.
     */
    public void initImp(Activity activity, String debugMode){
        this.activity = activity;
        this.debugMode = debugMode;
        String appId = HyAppApis.getAppId(this.activity);
        if (appId == null) {
            return;
        }
        try {
            getPreSetProperties();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void setAccountIdImp(String id){
        String appId = HyAppApis.getAppId(this.activity);
        if (appId == null) {
            return;
        }
        // Only a repeat call clears state. The first id is just stored, while any later one, even
        // the same id, drops the super properties and the role id. For example, setting a1 and
        // then a1 again removes the super properties.
        if (accountId == null){
            accountId = id;
        }else{
            superProperty = null;
            roleId = null;
            accountId = id;
        }
    }

    public void setChannelUserIdImp(String id){
        String appId = HyAppApis.getAppId(this.activity);
        if (appId == null) {
            return;
        }
        channelUserId = id;
    }

    public void setRoleIdImp(String id){
        String appId = HyAppApis.getAppId(this.activity);
        if (appId == null) {
            return;
        }

        // Unlike setAccountIdImp, this drops the super properties only when the new role differs.
        // For example, r1 then r2 clears them, while r1 then r1 keeps them.
        if (roleId == null){
            roleId = id;
        }else{
            if (!roleId.equals(id)){
                superProperty = null;
            }
            roleId = id;
        }
    }

    public void setSuperPropertyApi(JSONObject extra_properties){
        Log.d("NortaLor", "setSuperPropertyApi, , befroe set = " + superProperty);

        Log.d("NortaLor", "setSuperPropertyApi, , superProperty = " + extra_properties);
        String appId = HyAppApis.getAppId(this.activity);
        if (appId == null) {
            return;
        }

        // Later calls merge key by key into the stored object, and the new values win. For
        // example, {a:1} followed by {a:2,b:3} gives {a:2,b:3}.
        if (superProperty != null) {
            Iterator<String> iterator = extra_properties.keys();
            while( iterator.hasNext() ){
                String key = iterator.next();
                try {
                    superProperty.put(key, extra_properties.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            // The first call keeps the caller's own object, so later edits the caller makes to it
            // show up here.
            superProperty = extra_properties;
        }
        Log.d("NortaLor", "setSuperPropertyApi, , after set = " + superProperty);
    }

    public void setUserPropertyImp(JSONObject extra_properties){

        String appId = HyAppApis.getAppId(this.activity);
        if (appId == null) {
            return;
        }

        JSONObject userEvent = null;
        try {
            userEvent = new JSONObject();
            userEvent.put("type", "reportUser");
            userEvent.put("eventName", "用户属性");
            JSONObject userData = new JSONObject();
            userData.put("#action_type", "userSet");
            userData.put("zl_distinct_id", HyDeviceApis.getDistinctId(this.activity));
            // One clock reading feeds both time fields, so the two always match.
            long current_time = System.currentTimeMillis();
            userData.put("zl_update_time",  NortaLorUtils.getTimeFormate(current_time, null));
            userData.put("zl_client_time", NortaLorUtils.getTimeFormate(current_time, null));

            // A copy of the stored super properties, which keep none of the identity keys put below.
            JSONObject userPropertyNoExtra = superProperty == null ? null : new JSONObject(superProperty.toString());
            if (userPropertyNoExtra == null) {
                userPropertyNoExtra = new JSONObject();
            }

            // org.json removes a key whose value is null, so an unset account id or channel id
            // leaves its key out.
            userPropertyNoExtra.put("account_id", this.accountId);
            userPropertyNoExtra.put("channel_userid", this.channelUserId);
            if (roleId != null) {
                userPropertyNoExtra.put("role_id", this.roleId);
            }

            // Caller keys are copied last and override stored ones. For example, a stored level of
            // 3 with an extra level of 5 sends level 5.
            JSONObject userProperty = new JSONObject();
            Iterator<String> iterator = userPropertyNoExtra.keys();
            Iterator<String> iterator_extra = extra_properties.keys();
            while( iterator.hasNext() ){
                String key = iterator.next();
                userProperty.put(key, userPropertyNoExtra.get(key));
            }

            while (iterator_extra.hasNext()) {
                String key = iterator_extra.next();
                userProperty.put(key, extra_properties.get(key));
            }

            // The result replaces the earlier user properties rather than merging with them.
            this.userProperty = userProperty;

            userData.put("properties", userProperty);
            userEvent.put("data", userData);

            Log.d("NortaLor", "UserProperties = " + userEvent.toString());
            NortaLorWebApi.instance().doPostAction(this.activity, userEvent, new NortaLorWebResult(){
                @Override
                public void result(String result) {
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the stored object itself, so changes the caller makes to it alter what later events
     * send.
     */
    public JSONObject getSuperPropertyApi() {
        return superProperty;
    }

    public void eventImp(String event_name, JSONObject extra_properties){
        Log.d("NortaLor", "event_name = " + event_name + ", event_property = " + extra_properties);
        String appId = HyAppApis.getAppId(this.activity);
        if (appId == null) {
            return;
        }
        JSONObject eventProperties = null;
        try {
            // Only building the payload can raise this JSONException, because doPostAction catches
            // its own errors.
            eventProperties = getEventProperties(event_name, extra_properties);


            NortaLorWebApi.instance().doPostAction(this.activity, eventProperties, new NortaLorWebResult(){
                @Override
                public void result(String result) {
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }


    /**
     * The merge order decides which value wins for a repeated key: presets first, then super
     * properties, then distinct id, times and identity keys, and the event's own properties last.
     * For example, a super property zl_lib replaces the preset value, and an event property
     * account_id replaces the stored account.
     */
    private JSONObject getEventProperties(String event_name, JSONObject event_property) throws JSONException {
        JSONObject firstLayout = new JSONObject();

        firstLayout.put("type", "reportEvent");
        firstLayout.put("eventName", event_name);

        JSONObject preSetProperties = getPreSetProperties();

        JSONObject superProperty = this.superProperty;
        if (superProperty != null) {
            Iterator<String> iterator = superProperty.keys();
            while( iterator.hasNext() ){
                String key = iterator.next();
                preSetProperties.put(key, this.superProperty.get(key));
            }
        }
        // getDistinctId can return a new random value when the Android ID is empty, so this value
        // may differ between events.
        preSetProperties.put("zl_distinct_id", HyDeviceApis.getDistinctId(this.activity));
        long current_time = System.currentTimeMillis();
        preSetProperties.put("zl_update_time", NortaLorUtils.getTimeFormate(current_time, null));
        preSetProperties.put("zl_client_time", NortaLorUtils.getTimeFormate(current_time, null));

        if (this.roleId != null) {
            preSetProperties.put("role_id", this.roleId);
        }

        preSetProperties.put("account_id", this.accountId);
        preSetProperties.put("channel_userid", this.channelUserId);

        Iterator<String> iterator = event_property.keys();
        while( iterator.hasNext() ){
            String key = iterator.next();
            preSetProperties.put(key, event_property.get(key));
        }

        firstLayout.put("data", preSetProperties);

        Log.d("NortaLor", "EventProperties = " + firstLayout.toString());

        return firstLayout;
    }
}
