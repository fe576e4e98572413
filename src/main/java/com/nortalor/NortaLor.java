/*
 * Public entry points for the analytics SDK. Each static method passes its arguments straight to
 * NortaLorImp, so that class's call-order rules apply here. init must come first, because every
 * other call reads the activity it stores. The identity and super-property setters shape what
 * later event and setUserProperty calls send. The getters return what NortaLorImp currently holds.
 */
package com.nortalor;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static facade. Every call forwards to the one shared NortaLorImp instance, so state set here is
 * seen by all callers.
 */
public class NortaLor {

    public static void init(Activity activity, String debugMode) {
        NortaLorImp.instance().initImp(activity, debugMode);
    }

    public static void setAccountId(String id){
        NortaLorImp.instance().setAccountIdImp(id);
    }

    public static void setChannelUserId(String id){
        NortaLorImp.instance().setChannelUserIdImp(id);
    }

    public static void setRoleId(String id){
        NortaLorImp.instance().setRoleIdImp(id);
    }

    public static void setSuperProperty(JSONObject extra_properties){
        NortaLorImp.instance().setSuperPropertyApi(extra_properties);
    }

    public static void event(String event_name, JSONObject extra_properties){
        NortaLorImp.instance().eventImp(event_name, extra_properties);
    }

    public static void setUserProperty(JSONObject extra_properties){
        NortaLorImp.instance().setUserPropertyImp(extra_properties);
    }


    /**
     * Builds a new device and app snapshot on every call, so editing the returned object does not
     * change SDK state.
     */
    public static JSONObject getPreSetProperty() throws JSONException {
        return NortaLorImp.instance().getPreSetProperties();
    }

    public static JSONObject getSuperProperty() {
        return NortaLorImp.instance().getSuperPropertyApi();
    }

    public static JSONObject getUserProperty() {
        return NortaLorImp.instance().getUserPropertyApi();
    }
}
