/*
 * Reads app configuration at runtime: manifest meta-data values for the server, user-center and XY
 * URLs, the app id, key, secret and channel, plus the package label, version name and code,
 * package name, and a landscape flag from juhe_config.xml via JallaRenXmlTools. The meta-data
 * getters share one pattern: a present value is returned as text, a missing key gives an empty
 * string, and a failed package lookup gives a sentinel string of its own, so callers can tell the
 * three cases apart.
 */
package com.jallaren.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class JallaRenAppInfo {

    /**
     * Looks up this package's own ApplicationInfo with GET_META_DATA, which is needed for metaData
     * to be filled in.
     */
    public static String getServerUrl(Activity context) {
        String packageName = context.getPackageName();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            // String.valueOf turns any meta-data type into text: a manifest value of 8080, which
            // Android stores as an Integer, comes back as "8080".
            Object appkey = appInfo.metaData.get("JallaRenSDK_SERVER_URL");
            if (null == appkey) {
                return "";
            } else {
                return String.valueOf(appkey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // url_exception marks a failed lookup, distinct from the empty string returned for a
            // missing key; the user-center and XY getters use the same sentinel.
            return "url_exception";
        }
    }

    /**
     * Same steps as getServerUrl, reading the JallaRenSDK_USERCENTER_URL key.
     */
    public static String getUsercenterUrl(Activity context) {
        String packageName = context.getPackageName();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            Object appkey = appInfo.metaData.get("JallaRenSDK_USERCENTER_URL");
            if (null == appkey) {
                return "";
            } else {
                return String.valueOf(appkey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "url_exception";
        }
    }

    /**
     * Same steps again, for the JallaRenSDK_XY_URL key.
     */
    public static String getXYUrl(Activity context) {
        String packageName = context.getPackageName();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            Object appkey = appInfo.metaData.get("JallaRenSDK_XY_URL");
            if (null == appkey) {
                return "";
            } else {
                return String.valueOf(appkey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "url_exception";
        }
    }

    /**
     * Reads JallaRenSDK_APPID; a failed lookup returns appid_exception rather than the URL
     * sentinel.
     */
    public static String getAppId(Activity context) {
        String packageName = context.getPackageName();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            Object appId = appInfo.metaData.get("JallaRenSDK_APPID");
            if (null == appId) {
                return "";
            } else {
                return String.valueOf(appId);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "appid_exception";
        }
    }

    /**
     * The key and secret getters follow the same pattern, each with its own sentinel:
     * appkey_exception and appsecret_exception.
     */
    public static String getAppKey(Activity context) {
        String packageName = context.getPackageName();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            Object appkey = appInfo.metaData.get("JallaRenSDK_APPKEY");
            if (null == appkey) {
                return "";
            } else {
                return String.valueOf(appkey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "appkey_exception";
        }
    }

    public static String getAppSecret(Activity context) {
        String packageName = context.getPackageName();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            Object appkey = appInfo.metaData.get("JallaRenSDK_APPSECRET");
            if (null == appkey) {
                return "";
            } else {
                return String.valueOf(appkey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "appsecret_exception";
        }
    }

    /**
     * Loads ApplicationInfo without the meta-data flag, since only the label is needed;
     * getApplicationLabel returns a CharSequence, which is cast to String here.
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Takes a Context rather than an Activity; a missing key still gives an empty string, but a
     * failed lookup falls through to return default.
     */
    public static String getAppChannel(Context context) {
        String packageName = context.getPackageName();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            Object channel = appInfo.metaData.get("JallaRenSDK_CHANNEL");
            if (null == channel) {
                return "";
            } else {
                return String.valueOf(channel);
            }
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return "default";
    }

    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // versionName stays null if the package lookup fails, and also when the manifest sets
            // no version name.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getAppVersionCode(Context context) {

        String versionCode = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // The int versionCode is concatenated with an empty string, so 42 becomes "42"; null
            // is returned if the lookup fails.
            versionCode = pi.versionCode+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getBundleId(Context context) {
        String packageName = context.getPackageName();
        return packageName;
    }

    /**
     * Only the exact lowercase string true counts, so TRUE or yes yields false; equals is called
     * on the result, so the read value must not be null.
     */
    public static boolean isLandscape(Context context) {
        String isLandscape = JallaRenXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_Landscape");

        if (isLandscape.equals("true")) {
            Log.d("kxd","isLandscape = true");
            return true;
        }else{
            Log.d("kxd","isLandscape = false");
            return false;
        }
    }
}
