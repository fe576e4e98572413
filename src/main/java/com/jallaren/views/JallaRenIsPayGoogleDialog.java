package com.jallaren.views;

import android.app.Activity;

import com.jallaren.interfaces.JallaRenIsPayCallBack;

/**
 * The pay-method choice for a Google Play order: Google Play is chosen at first.
 */
public class JallaRenIsPayGoogleDialog extends JallaRenIsPayDialog {
    public JallaRenIsPayGoogleDialog(Activity activity, JallaRenIsPayCallBack callBack) {
        super(activity, callBack);
    }

    @Override
    protected boolean googleFirst() {
        return true;
    }
}
