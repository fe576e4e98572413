package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import com.jallaren.controller.JallaRenInitController;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.tools.JallaRenRes;

/**
 * The privacy consent shown to Korean users, with the choice to receive push messages. Agreeing
 * records that choice as the push status (1 on, 0 off) and finishes with "agree".
 */
public class JallaRenKoreaPrivacyDialog extends Dialog {
    private final Activity activity;
    private final JallaRenCallBack callBack;

    public JallaRenKoreaPrivacyDialog(Activity activity, JallaRenCallBack callBack) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Float_Dialog"));
        this.activity = activity;
        this.callBack = callBack;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JallaRenRes.getLayoutId(activity, "jallaren_korea_privacy_dialog"));
        CheckBox push = findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_push"));
        Button agree = findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_agree"));
        agree.setOnClickListener(v -> {
            JallaRenInitController.instance().setPushStatus(activity, push.isChecked() ? 1 : 0);
            dismiss();
            callBack.finish("agree");
        });
    }
}
