package com.jallaren.tools;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;

import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.nortalor.tools.NortaLorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JallaRenUtils {
    public static boolean checkEmpty(String str) {
        return NortaLorUtils.checkEmpty(str);
    }

    /**
     * The objects of the array in a new, mutable list, in ascending numeric order of the key (held as a
     * number or as a numeric string).
     */
    public static List<JSONObject> sortJsonArray(JSONArray array, String key) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(item);
            }
        }
        Collections.sort(list, (a, b) -> Double.compare(a.optDouble(key, 0), b.optDouble(key, 0)));
        return list;
    }

    /**
     * The permission needed to save the account picture to the gallery: READ_MEDIA_IMAGES from Android
     * 13 on, WRITE_EXTERNAL_STORAGE before.
     */
    public static String[] getStoragePermisssion(Activity activity) {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * Explains why the account picture needs storage access; the confirm button hands on to the
     * caller, which then asks for the permission.
     */
    public static void showStorageTips(Activity activity, JallaRenOnItemClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(JallaRenRes.getString(activity, "jallaren_storage_title"))
                .setMessage(JallaRenRes.getString(activity, "jallaren_storage_tips"))
                .setCancelable(false)
                .setPositiveButton(JallaRenRes.getString(activity, "jallaren_confirm"), (dialog, which) -> listener.onClicked(which))
                .show();
    }
}
