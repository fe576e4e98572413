/*
 * Non-cancelable waiting dialog whose text comes from the message given at construction.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.jallaren.tools.JallaRenRes;

/**
 * The waiting dialog shown while a request or a page loads.
 */
public class JallaRenLoadingDialog extends Dialog {
    private final Activity activity;
    private final String message;

    /**
     * Back press and outside touches do not close it, so the caller must dismiss it.
     */
    public JallaRenLoadingDialog(Activity activity, String message) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Float_Dialog"));
        this.activity = activity;
        this.message = message;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message is applied once, when the dialog first creates its view.
        setContentView(JallaRenRes.getLayoutId(activity, "jallaren_loading_dialog"));
        ((TextView) findViewById(JallaRenRes.getId(activity, "jallaren_loading_msg"))).setText(message);
    }
}
