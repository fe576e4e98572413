/*
 * Supplies device identifiers and build properties. initADID, called from the application's
 * onCreate, fetches the Google advertising id on a background thread into a static field that
 * getADID reads. getDeviceID returns one persisted id chosen in this order: a value already stored
 * under hydeviceid in the hydevice preferences, the advertising id if present and not containing
 * eight zeros, the Android ID, then a random UUID; the choice is saved so later calls return it.
 */
package com.jallaren.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JallaRenDeviceInfo {

    /**
     * Null until the background fetch finishes, and stays null if that fetch throws.
     */
    public static String jallaren_advertising_id;

    public static void initADID(final Context context) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    jallaren_advertising_id = JallaRenAdvertisingID.getGoogleAdId(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // shutdown lets the already queued fetch run to completion and then ends the thread; it
        // does not wait, so initADID returns at once.
        executorService.shutdown();
    }

    public static String getADID() {
        Log.d("kxd", "advertising id = " + jallaren_advertising_id);
        return jallaren_advertising_id;
    }

    public static String getAndroidID(Activity context) {
        String android_id = Settings.System.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_id;

    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceUserName() {
        return Build.SERIAL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getDeviceID(Activity context) {
        SharedPreferences userInfo = context.getSharedPreferences("hydevice", 0);

        String hydeviceid = userInfo.getString("hydeviceid", null);

        Log.e("kxd", "hydeviceid in SharedPreferences,  : "+hydeviceid );

        // Once any value is stored, it takes precedence over every source, so an advertising id
        // that arrives after the first call is never used.
        if (!JallaRenUtils.checkEmpty(hydeviceid)) {
            return hydeviceid;
        } else {
            String adid = getADID();

            // An advertising id containing eight consecutive zeros is not saved, so the next
            // source is tried.
            if (!JallaRenUtils.checkEmpty(adid) && !adid.contains("00000000")) {
                // 保存到本地，并返回hydeviceid
                userInfo.edit().putString("hydeviceid", adid).commit();

                return adid;
            }

            hydeviceid = getAndroidID(context); // 尝试获取 android id
            if (!JallaRenUtils.checkEmpty(hydeviceid)) {
                // 保存到本地，并返回hydeviceid
                Log.d("kxd","android id = "+hydeviceid);
                userInfo.edit().putString("hydeviceid", hydeviceid).commit();
                return hydeviceid;
            } else { // 最后使用UUID策略
                hydeviceid = getUUID(context);
                // 保存到本地，并返回hydeviceid
                userInfo.edit().putString("hydeviceid", hydeviceid).commit();
                return hydeviceid;

            }
        }

    }

    /**
     * Returns the UUID stored under hyuuid, creating and saving a random one when the key is
     * missing or empty; commit writes synchronously, so the value is persisted before returning.
     */
    public static String getUUID(Activity context) {
        SharedPreferences userInfo = context.getSharedPreferences("hydevice", 0);

        String uuid = userInfo.getString("hyuuid", null);

        Log.e("kxd", "hyuuid,  : "+uuid );

        if (uuid == null || uuid.equals("")) {
            UUID uuidd = UUID.randomUUID();
            uuid = uuidd.toString();
            userInfo.edit().putString("hyuuid", uuid).commit();
        }

        return uuid;
    }
}
