/*
 * Lazily created singleton that writes an init config as JSON text to the juhe_init_info
 * preferences, along with the save time in epoch milliseconds. Each save overwrites the previous
 * one.
 */
package com.gartavia.models;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * Keeps the last init config of the aggregating server on the device.
 */
public class JuHeInitInfoController {
    private static JuHeInitInfoController controller;

    public static JuHeInitInfoController getInstance() {
        if (controller == null) {
            controller = new JuHeInitInfoController();
        }
        return controller;
    }

    public void saveInitInfo(Activity activity, JSONObject initInfo) {
        activity.getSharedPreferences("juhe_init_info", Context.MODE_PRIVATE).edit()
                .putString("init_info", initInfo.toString()).putLong("saved_at", System.currentTimeMillis()).apply();
    }
}
