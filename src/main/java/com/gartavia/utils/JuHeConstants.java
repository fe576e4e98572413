package com.gartavia.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.gartavia.callback.JuHeCommonCb;

public class JuHeConstants {
    /** The aggregating server's base URL, from the manifest meta-data JuHe_SERVER_URL. */
    public static String SJJH_SERVER_URL = "";
    /** What JuHeUtils.getJuHeNetworkStatus answers without a network. */
    public static final String JUHE_NETWORK_NONE = "NONE";
    public static final String JUHE_DATA_CREATE_ROLE = "createRole";
    public static final String JUHE_DATA_ROLE_LEVELUP = "levelUp";
    public static final String JUHE_DATA_ROLE_LOGIN = "enterServer";

    /**
     * Reads the server URL, then fetches the init config: onJuHeSuccess gets its text, or null when the
     * request failed; onJuHeFail when no server URL is set.
     */
    public static void initRealSJJHUrl(Activity activity, JuHeCommonCb cb) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Object url = info.metaData == null ? null : info.metaData.get("JuHe_SERVER_URL");
            SJJH_SERVER_URL = url == null ? "" : String.valueOf(url);
        } catch (PackageManager.NameNotFoundException e) {
            SJJH_SERVER_URL = "";
        }
        if (SJJH_SERVER_URL.isEmpty()) {
            cb.onJuHeFail("JuHe_SERVER_URL is not set");
            return;
        }
        JuHeUtils.post(activity, "/api/sdk/init", new java.util.HashMap<>(), cb::onJuHeSuccess);
    }
}
