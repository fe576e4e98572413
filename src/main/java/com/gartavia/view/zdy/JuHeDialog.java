/*
 * Thin wrapper over the platform AlertDialog.Builder. Each setter forwards its value and returns
 * this, so calls can be chained. create only builds the dialog; JuHeUtils.showJuHeWarningDialog
 * then calls show on it.
 */
package com.gartavia.view.zdy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * The aggregating layer's message dialog: a title, a message and one button.
 */
public class JuHeDialog {
    /**
     * Holds the Activity-bound builder, so build and show the dialog on that activity's thread.
     */
    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Activity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Dialog create() {
            return builder.create();
        }
    }
}
