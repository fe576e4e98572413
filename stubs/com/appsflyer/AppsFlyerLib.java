// Stand-in for the AppsFlyer SDK (not part of this project): keeps and logs what it is given.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

import standin.Recorded;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Recorded.add("AppsFlyer", "init " + devKey);
        return this;
    }

    public void start(Context context) {
        Recorded.add("AppsFlyer", "start");
    }

    public void setDebugLog(boolean on) {
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        Recorded.add("AppsFlyer", name + (values == null ? "" : " " + values));
    }
}
