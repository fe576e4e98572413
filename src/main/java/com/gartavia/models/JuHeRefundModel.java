/*
 * Gates a step on the player accepting the refund agreement at JuHeStatus.refund_agreement_url.
 * Acceptance is stored by URL in the juhe_refund preferences, so the same URL passes at once and a
 * changed URL asks again.
 */
package com.gartavia.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.gartavia.callback.JuHeCommonCb;
import com.gartavia.status.JuHeStatus;
import com.gartavia.view.JuHeRefundWebViewDialog;

/**
 * The refund agreement that comes before a pay when the init config asks for it. Agreeing is
 * remembered; the agreement itself opens in JuHeRefundWebViewDialog.
 */
public class JuHeRefundModel {
    private static JuHeRefundModel model;

    public static JuHeRefundModel instance() {
        if (model == null) {
            model = new JuHeRefundModel();
        }
        return model;
    }

    public void showRefundDialog(Activity activity, JuHeCommonCb cb) {
        // Read at call time, so the URL in JuHeStatus when the dialog opens is the one stored on
        // agreement.
        String url = JuHeStatus.instance().refund_agreement_url;
        if (url.equals(activity.getSharedPreferences("juhe_refund", Context.MODE_PRIVATE).getString("agreed_url", null))) {
            cb.onJuHeSuccess("agreed");
            return;
        }
        // Not cancelable, so the callback fires only from agree or refuse.
        new AlertDialog.Builder(activity)
                .setMessage(JuHeResModel.instance().getJuHeString(activity, "juhe_refund_msg"))
                .setCancelable(false)
                .setPositiveButton(JuHeResModel.instance().getJuHeString(activity, "juhe_privacy_agree"), (d, w) -> {
                    activity.getSharedPreferences("juhe_refund", Context.MODE_PRIVATE).edit().putString("agreed_url", url).apply();
                    cb.onJuHeSuccess("agreed");
                })
                .setNegativeButton(JuHeResModel.instance().getJuHeString(activity, "juhe_privacy_refuse"), (d, w) -> cb.onJuHeFail("refused"))
                .setNeutralButton(JuHeResModel.instance().getJuHeString(activity, "juhe_privacy_read"),
                        (d, w) -> {
                            new JuHeRefundWebViewDialog(activity, url).show();
                            // Reading dismisses the choice, so it is built again right after the
                            // agreement page opens. The URL was not stored, so the dialog
                            // reappears.
                            showRefundDialog(activity, cb);
                        })
                .show();
    }
}
