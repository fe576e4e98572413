package com.gartavia.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartavia.callback.JuHeCommonCb;

import org.json.JSONObject;

/**
 * The age-rating icon that the init config's age_approprivate_tips asks for ({"enable", "age",
 * "content"}): a small label in the game's corner; a tap shows the tips. Without that config, or
 * with it disabled, nothing is shown and the step succeeds.
 */
public class JuHeAgeTipsModel {
    private static JuHeAgeTipsModel model;
    private TextView icon;

    public static JuHeAgeTipsModel instance() {
        if (model == null) {
            model = new JuHeAgeTipsModel();
        }
        return model;
    }

    public void showJuHeAgeTipsIcon(Activity activity, JSONObject config, JuHeCommonCb cb) {
        if (config == null || !config.optBoolean("enable")) {
            cb.onJuHeSuccess("no age tips");
            return;
        }
        hideJuHeAgeTipsIcon(activity);
        icon = new TextView(activity);
        icon.setText(config.optString("age"));
        icon.setTextColor(Color.WHITE);
        icon.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        icon.setPadding(12, 6, 12, 6);
        icon.setOnClickListener(v -> new AlertDialog.Builder(activity)
                .setTitle(config.optString("age")).setMessage(config.optString("content"))
                .setPositiveButton(android.R.string.ok, null).show());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        cb.onJuHeSuccess("shown");
    }

    public void hideJuHeAgeTipsIcon(Activity activity) {
        if (icon != null && icon.getParent() != null) {
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
        icon = null;
    }

    public boolean isShowing() {
        return icon != null;
    }
}
