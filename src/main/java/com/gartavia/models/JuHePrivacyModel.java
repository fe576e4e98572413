/*
 * Runs the privacy step on one shared instance. checkJuHePrivacy stores the activity, config and
 * callback, then either succeeds at once or shows the consent dialog. Agreeing leads to agreed,
 * which may end in a permission request answered through onRequestPermissionsResult. Reading
 * leaves through startActivityForResult and returns through onActivityResult, so the host has to
 * forward both results for those paths to finish.
 */
package com.gartavia.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.gartavia.callback.JuHeCommonCb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The privacy consent that the init config's privacy_info asks for ({"enable", "version", "content",
 * "user_url", "privacy_url", "permissions"}). Agreeing is remembered per version; the permissions
 * listed are then asked for (request code 39) before the step succeeds. Refusing fails the step.
 * The two agreements open in the browser (request codes 322 and 323); coming back shows the
 * consent again.
 */
public class JuHePrivacyModel {
    private static JuHePrivacyModel model;
    private Activity activity;
    private JSONObject privacyInfo;
    /**
     * Replaced on each check, so a later check takes over the result of an earlier one that is
     * still pending.
     */
    private JuHeCommonCb callBack;
    private AlertDialog dialog;

    public static JuHePrivacyModel getInstance() {
        if (model == null) {
            model = new JuHePrivacyModel();
        }
        return model;
    }

    /**
     * Uses the activity stored by checkJuHePrivacy, so it works only after a check.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences("juhe_privacy", Context.MODE_PRIVATE);
    }

    public void checkJuHePrivacy(Activity activity, JSONObject privacyInfo, JuHeCommonCb cb) {
        this.activity = activity;
        this.privacyInfo = privacyInfo;
        this.callBack = cb;
        if (privacyInfo == null || !privacyInfo.optBoolean("enable")
                || privacyInfo.optString("version").equals(prefs().getString("agreed_version", null))) {
            cb.onJuHeSuccess("agreed");
            return;
        }
        showConsent();
    }

    private void showConsent() {
        // Not cancelable, so the dialog ends only through one of its three buttons, and each
        // button also dismisses it.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(JuHeResModel.instance().getJuHeString(activity, "juhe_privacy_title"))
                .setMessage(privacyInfo.optString("content"))
                .setCancelable(false)
                .setPositiveButton(JuHeResModel.instance().getJuHeString(activity, "juhe_privacy_agree"), (d, w) -> agreed())
                .setNegativeButton(JuHeResModel.instance().getJuHeString(activity, "juhe_privacy_refuse"), (d, w) -> callBack.onJuHeFail("privacy refused"))
                .setNeutralButton(JuHeResModel.instance().getJuHeString(activity, "juhe_privacy_read"),
                        (d, w) -> activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyInfo.optString("privacy_url"))), 323))
                .show();
    }

    private void agreed() {
        // The version is saved before permissions are checked, so a later check passes even if the
        // permission request is never answered.
        prefs().edit().putString("agreed_version", privacyInfo.optString("version")).apply();
        List<String> missing = new ArrayList<>();
        JSONArray permissions = privacyInfo.optJSONArray("permissions");
        for (int i = 0; permissions != null && i < permissions.length(); i++) {
            if (activity.checkSelfPermission(permissions.optString(i)) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permissions.optString(i));
            }
        }
        if (missing.isEmpty()) {
            callBack.onJuHeSuccess("agreed");
        } else {
            // Success now waits for onRequestPermissionsResult with request code 39.
            activity.requestPermissions(missing.toArray(new String[0]), 39);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reading dismissed the dialog, so the return with 323 finds it not showing and builds it
        // again.
        if ((requestCode == 322 || requestCode == 323) && dialog != null && !dialog.isShowing()) {
            showConsent();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any answer with code 39 counts as success, whatever the grant results are.
        if (requestCode == 39 && callBack != null) {
            callBack.onJuHeSuccess("agreed");
        }
    }
}
