/*
 * Builds two checkable rows in the dialog's list and keeps exactly one of them checked through
 * shared click handling. On confirm it dismisses itself and reports the checked row through the
 * callback. Subclasses change only the initial choice, by overriding googleFirst.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jallaren.interfaces.JallaRenIsPayCallBack;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.views.zdy.JallaRenOrderTypeCheckableRL;

/**
 * Lets the user choose how to pay: Google Play or the web payment. The web payment is chosen at
 * first; the confirm button reports the choice.
 */
public class JallaRenIsPayDialog extends Dialog {
    /**
     * Protected so subclasses can reach the owning activity.
     */
    protected final Activity activity;
    private final JallaRenIsPayCallBack callBack;
    private JallaRenOrderTypeCheckableRL googleRow;
    private JallaRenOrderTypeCheckableRL otherRow;

    public JallaRenIsPayDialog(Activity activity, JallaRenIsPayCallBack callBack) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Float_Dialog"));
        this.activity = activity;
        this.callBack = callBack;
        setCancelable(false);
    }

    /** Whether the Google Play row is chosen when the dialog opens. */
    protected boolean googleFirst() {
        // False leaves the web row checked at first.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JallaRenRes.getLayoutId(activity, "jallaren_ispay_dialog"));
        LinearLayout list = findViewById(JallaRenRes.getId(activity, "jallaren_ispay_list"));
        // Each row's listener reads both fields, so both rows must exist before any click.
        googleRow = row(list, "jallaren_ordertype_google", "jallaren_pay_google");
        otherRow = row(list, "jallaren_ordertype_web", "jallaren_pay_web");
        // The two rows are always set to opposite states.
        googleRow.setChecked(googleFirst());
        otherRow.setChecked(!googleFirst());
        Button confirm = findViewById(JallaRenRes.getId(activity, "jallaren_ispay_confirm"));
        confirm.setOnClickListener(v -> {
            dismiss();
            // Anything other than the Google row counts as web, and one row is always checked.
            if (googleRow.isChecked()) {
                callBack.onGooglepay("google");
            } else {
                callBack.onOtherpay("web");
            }
        });
    }

    private JallaRenOrderTypeCheckableRL row(LinearLayout list, String logo, String label) {
        JallaRenOrderTypeCheckableRL row = new JallaRenOrderTypeCheckableRL(activity);
        row.setLogo(logo);
        row.setText(JallaRenRes.getString(activity, label));
        row.setOnClickListener(v -> {
            // Clicking a row checks it and unchecks the other; clicking the checked row leaves it
            // checked.
            googleRow.setChecked(v == googleRow);
            otherRow.setChecked(v == otherRow);
        });
        list.addView(row);
        return row;
    }
}
