/*
 * Collects the device, display, locale, carrier, time zone and network facts that NortaLorImp puts
 * into every event's preset properties. It also supplies the distinct id used in both event and
 * user payloads. Each method is a stateless static lookup against Build, resources or a system
 * service, except the OS check, which uses reflection, and the emulator check, which calls an
 * external checker.
 */
package com.nortalor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.kanxd.emulator.jni.KxdEmulatorChecker;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class HyDeviceApis {
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The vendor build class is looked up by reflection, so this runs on any device. A missing
     * class or method, or a null brand, lands in the catch and yields Android. Only a brand equal
     * to Harmony, ignoring case, changes the answer.
     */
    public static String getOsType() {
        try {
            Class cls = Class.forName("com.huawei.system.BuildEx");
            Object hieroObj = cls.getMethod("getOsBrand").invoke(cls);
            if ("Harmony".equalsIgnoreCase(hieroObj.toString())) {
                return "Harmony";
            } else {
                return "Android";
            }
        } catch (Throwable e) {
        }
        return "Android";
    }


    public static String getDeviceType(Context context) {
        // Masks out the screen-size bits. LARGE or any larger size counts as tablet, while SMALL
        // and NORMAL give phone.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                > Configuration.SCREENLAYOUT_SIZE_LARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (xlarge || large) {
            return "tablet";
        }
        return "phone";
    }

    /**
     * Needs a live Activity for its window manager, and the value is in pixels.
     */
    public static int getScreenWidth(Activity activity){
        int width = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        return width;
    }

    public static int getScreenHeight(Activity activity){
        int height = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        return height;
    }

    /**
     * Turns the checker's boolean into 1 or 0 for the zl_simulator field.
     */
    public static int getIsEmulator(Context context) {
        int res = 0;
        boolean is = KxdEmulatorChecker.isEmulator(context);
        if(is){
            res = 1;
        }
        return res;
    }

    /**
     * Returns only the language code of the configuration locale, such as zh, with no region.
     */
    public static String getSystemLanguageType(Context context){
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;
        String language = locale.getLanguage();

        return language;
    }

    /**
     * Matches the SIM operator code against three fixed code lists and returns that group's label.
     * Any code outside the lists gives unknown.
     */
    public static String getCarrier(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getSimOperator();

        String carrier = "unknown";
        if (operator != null) {
            if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007") || operator.equals("46004")) {
                //中国移动
                carrier = "中国移动";
            } else if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
                //中国联通
                carrier = "中国联通";
            } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
                //中国电信
                carrier = "中国电信";
            }
        }

        return carrier;
    }

    /**
     * Returns the current offset cut to whole hours, with daylight saving applied for the present
     * moment. For example, +05:30 is 19800000 ms, and dividing by 3600000 gives 5. -03:30 gives
     * -3. The hh:mm string is only logged.
     */
    public static int getZoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance(tz);
        long millisCurrent = cal.getTimeInMillis();
        int offset = tz.getOffset(millisCurrent);

        String hour = String.format("%02d", Math.abs(offset / (60 * 60 * 1000)));
        String min = String.format("%02d", Math.abs((offset / (60 * 1000)) % 60));

        //00:00
        String timeStr = hour + ":" + min;
        Log.d("kxd", "offset = " + timeStr);

        if (offset >= 0) {
            return Math.abs(offset / (60 * 60 * 1000));
        } else {
            return 0 - Math.abs(offset / (60 * 60 * 1000));
        }
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager mConnMgr
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (mConnMgr == null) {
            return "NONE";
        }

        // The checks run in order: no usable active network gives NONE, and then a connected or
        // connecting Wi-Fi wins over mobile.
        NetworkInfo aActiveInfo = mConnMgr.getActiveNetworkInfo(); // 获取活动网络连接信息
        if (aActiveInfo == null || !aActiveInfo.isAvailable()) {
            return "NONE";
        }

        NetworkInfo wifiNetInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo != null) {
            NetworkInfo.State mWifiState = wifiNetInfo.getState();
            if (mWifiState != null) {
                if (mWifiState == NetworkInfo.State.CONNECTED || mWifiState == NetworkInfo.State.CONNECTING) {
                    return "WIFI";
                }
            }
        }

        NetworkInfo gprsNetInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (gprsNetInfo != null) {

            NetworkInfo.State gprsState = gprsNetInfo.getState();
            String typeName = gprsNetInfo.getSubtypeName();
            if (gprsState != null) {
                if (gprsState == NetworkInfo.State.CONNECTED || gprsState == NetworkInfo.State.CONNECTING) {
                    // The generation comes from the active network's subtype, while the fallback
                    // name comes from the mobile network info. An unlisted subtype counts as 3G
                    // only for the three named radio families, and otherwise gives MOBILE.
                    switch (aActiveInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
                        case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
                        case TelephonyManager.NETWORK_TYPE_EDGE: // 移动2g
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN: // api<8 : replace by 11
                            return "2G";
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3g
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B: // api<9 : replace by 12
                        case TelephonyManager.NETWORK_TYPE_EHRPD: // api<11 : replace by 14
                        case TelephonyManager.NETWORK_TYPE_HSPAP:  // api<13 : replace by 15
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_LTE:    // api<11 : replace by 13
                            return "4G";
                        case TelephonyManager.NETWORK_TYPE_NR:     // api<29 : replace by 20
                            return "5G";
                        default:
                            if (typeName.equalsIgnoreCase("TD-SCDMA")
                                    || typeName.equalsIgnoreCase("WCDMA")
                                    || typeName.equalsIgnoreCase("CDMA2000")) {
                                return "3G";
                            } else {
                                return "MOBILE";
                            }
                    }
                }
            }
        }
        // Reached when mobile is absent or not connecting, for example when the active network is
        // neither Wi-Fi nor mobile.
        return "NONE";
    }

    /**
     * When the Android ID is null or empty, this falls back to an MD5 of a random UUID plus the
     * clock. The fallback is not stored, so each call yields a new one.
     */
    public static String getDistinctId(Activity activity) {
        String distinctId = getAndroidID(activity);

        if (NortaLorUtils.checkEmpty(distinctId)) {
            distinctId = NortaLorUtils.lowerCaseMd5(UUID.randomUUID().toString() + System.currentTimeMillis());
        }
        return distinctId;
    }

    public static String getAndroidID(Activity activity) {
        return Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }
}
