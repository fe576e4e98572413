package com.jallaren.tools;

import android.app.Activity;

import com.nortalor.tools.HyDeviceApis;

public class JallaRenLanguage {
    /**
     * The device's language code (for example "en" or "ko"), sent with each request and page.
     */
    public static String getLanguage(Activity activity) {
        return HyDeviceApis.getSystemLanguageType(activity);
    }
}
