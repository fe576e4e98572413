package com.gartavia.tools;

import android.app.Activity;

import com.gartavia.utils.JuHeXmlTools;

public class JuHeAppInfo {
    private static JuHeAppInfo appInfo;

    public static JuHeAppInfo instance() {
        if (appInfo == null) {
            appInfo = new JuHeAppInfo();
        }
        return appInfo;
    }

    /** The game's id with the aggregating layer: JuHe_AppId in juhe_config.xml. */
    public String getJuHeAppId(Activity activity) {
        return JuHeXmlTools.readJuHeXmlMsg(activity, "juhe_config.xml", "JuHe_AppId");
    }
}
