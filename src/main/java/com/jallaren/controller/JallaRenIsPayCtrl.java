/*
 * Shows one of two payment-choice dialogs, a general one or a Google one, for the given activity
 * and passes the caller's callback to the dialog unchanged.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.app.Dialog;

import com.jallaren.interfaces.JallaRenIsPayCallBack;
import com.jallaren.views.JallaRenIsPayDialog;
import com.jallaren.views.JallaRenIsPayGoogleDialog;

public class JallaRenIsPayCtrl {

    public static JallaRenIsPayCtrl ispayCtrl;
    public static JallaRenIsPayCtrl instance() {
        if (ispayCtrl == null) {
            ispayCtrl = new JallaRenIsPayCtrl();
        }
        return ispayCtrl;
    }

    /**
     * Each call constructs a new dialog, so two calls in a row produce two separate dialog
     * instances.
     */
    public void JallaRenIsPayDialog(Activity activity, JallaRenIsPayCallBack callBack) {
        Dialog dialog = new JallaRenIsPayDialog(activity, callBack);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void JallaRenIsPayGoogleDialog(Activity activity, JallaRenIsPayCallBack callBack) {
        Dialog dialog = new JallaRenIsPayGoogleDialog(activity, callBack);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        
    }
}
