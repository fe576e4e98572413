package com.jallaren.utils;

import android.app.Activity;

import com.jallaren.tools.JallaRenAppInfo;

/**
 * The server and user-centre base URLs, read once at init from the manifest meta-data
 * JallaRenSDK_SERVER_URL and JallaRenSDK_USERCENTER_URL. Paths are appended to them.
 */
public class JallaRenSDKConstants {
    public static String JallaRenSDK_SERVER_URL = "";
    public static String JallaRenSDK_USERCENTER_URL = "";

    private static JallaRenSDKConstants constants;

    public static JallaRenSDKConstants instance() {
        if (constants == null) {
            constants = new JallaRenSDKConstants();
        }
        return constants;
    }

    public void initUrl(Activity activity) {
        JallaRenSDK_SERVER_URL = JallaRenAppInfo.getServerUrl(activity);
        JallaRenSDK_USERCENTER_URL = JallaRenAppInfo.getUsercenterUrl(activity);
    }
}
