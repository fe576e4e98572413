/*
 * Reads app-level facts from the package manager: the version, the install time, the package name,
 * and the NortaLor manifest meta-data that switches the SDK on and builds request URLs. Package
 * manager lookups catch their own errors and return null, an empty string or a fixed default
 * instead of throwing.
 */
package com.nortalor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class HyAppApis {

    /**
     * Returns null when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The install time uses the same GMT+8 formatter as event times, so a first install at epoch 0
     * reads 1970-01-01 08:00:00. On failure this returns an empty string, not null.
     */
    public static String getAppInstallTime(Context context) {
        String format = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            format = NortaLorUtils.getTimeFormate(packageInfo.firstInstallTime, null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            format = "";
        }

        return format;
    }

    public static String getBundleId(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns the integer versionCode as text, so 42 becomes "42", or null when the lookup fails.
     */
    public static String getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return "" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Reads the NortaLor_AppID manifest meta-data. Returns null when the entry is missing or empty,
     * or when the lookup throws, including when there is no meta-data block. The SDK treats null
     * as disabled.
     */
    public static String getAppId(Activity activity){
        String appId = null;
        String name = activity.getPackageName();
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(name, PackageManager.GET_META_DATA);

            Object res = appInfo.metaData.get("NortaLor_AppID");
            // String.valueOf lets non-string meta-data count, so a numeric manifest value such as
            // 12345 comes back as the text 12345.
            if(res == null || (String.valueOf(res)).equals("")){
                return appId;
            }
            appId = String.valueOf(res);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return appId;
    }

    /**
     * Same lookup rules as getAppId, for NortaLor_AppKey. The result is used as a URL path segment.
     */
    public static String getAppKey(Activity activity){
        String appKey = null;
        String name = activity.getPackageName();
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(name, PackageManager.GET_META_DATA);

            Object res =  appInfo.metaData.get("NortaLor_AppKey");
            if(res == null || (String.valueOf(res)).equals("")){
                return appKey;
            }
            appKey = String.valueOf(res);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return appKey;
    }

    /**
     * The stats server: the NortaLor_StatsHost manifest meta-data, or https://stats.example when it is not set.
     */
    public static String getStatsHost(Activity activity) {
        try {
            // A missing meta-data block throws here and falls through to the default host, the
            // same as an empty value.
            Object res = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.get("NortaLor_StatsHost");
            if (res != null && !String.valueOf(res).isEmpty()) {
                return String.valueOf(res);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "https://stats.example";
    }
}
