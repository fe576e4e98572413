/*
 * Runs the name-and-password registration screen. On creation it asks the login controller for a
 * proposed account and fills the user field and both password fields with it. The register button
 * sends the form and the agreement box to the controller. On success, the picture is saved and the
 * account returned only when the first storage permission is already held. Otherwise the storage
 * tips lead to a permission request, and onRequestPermissionsResult then saves and returns,
 * returns without the picture, or ends the process when is_exit is set.
 */
package com.jallaren.views;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenRegisterCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenPicTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.views.zdy.JallaRenEditText;

import org.json.JSONObject;

/**
 * Registration with a user name and password, without an email code (used when the init config's
 * is_email is off). The form starts with a name and password proposed by the server. Like
 * JallaRenEmailRegisterView it returns type REGISTER: result code 2 with username and password after
 * a registration (and the account picture saved), 1 when closed.
 */
public class JallaRenNormalRegisterView extends JallaRenBaseActivity {
    /**
     * Ties the permission request made from onSuccess to onRequestPermissionsResult, which ignores
     * every other request code.
     */
    private static final int STORAGE_REQUEST_CODE = 32;
    private JallaRenEditText userEdit;
    private JallaRenEditText pwd1Edit;
    private JallaRenEditText pwd2Edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JallaRenRes.getLayoutId(this, "jallaren_normal_register_view"));
        JallaRenStatus.instance().currentActivity = this;
        userEdit = findViewById(JallaRenRes.getId(this, "jallaren_normal_register_et_user"));
        pwd1Edit = findViewById(JallaRenRes.getId(this, "jallaren_normal_register_et_pwd1"));
        pwd2Edit = findViewById(JallaRenRes.getId(this, "jallaren_normal_register_et_pwd2"));
        CheckBox agree = findViewById(JallaRenRes.getId(this, "jallaren_normal_register_checkbox"));
        // One listener serves both the back and the close button: result code 1 with only the type
        // extra and no account.
        View.OnClickListener close = v -> {
            setResult(1, new Intent().putExtra("type", "REGISTER"));
            finish();
        };
        findViewById(JallaRenRes.getId(this, "jallaren_normal_register_back")).setOnClickListener(close);
        findViewById(JallaRenRes.getId(this, "jallaren_normal_register_close")).setOnClickListener(close);
        Button register = findViewById(JallaRenRes.getId(this, "jallaren_normal_register_bt_register"));
        // The user name is trimmed and the passwords are sent exactly as typed. The checkbox state
        // is passed along rather than checked here.
        register.setOnClickListener(v -> JallaRenLoginController.instance().startNormalRegisterCtrl(this,
                userEdit.getText().toString().trim(), pwd1Edit.getText().toString(), pwd2Edit.getText().toString(),
                agree.isChecked(), new JallaRenRegisterCallBack() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Only the first storage permission is checked; when it is granted, the
                        // picture is saved and the screen returns at once.
                        String[] permissions = JallaRenUtils.getStoragePermisssion(JallaRenNormalRegisterView.this);
                        if (ContextCompat.checkSelfPermission(JallaRenNormalRegisterView.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                            savePictureAndReturn();
                        } else {
                            // The tips dialog comes first and its callback makes the request. The
                            // answer arrives in onRequestPermissionsResult with
                            // STORAGE_REQUEST_CODE.
                            JallaRenUtils.showStorageTips(JallaRenNormalRegisterView.this,
                                    rule -> ActivityCompat.requestPermissions(JallaRenNormalRegisterView.this, permissions, STORAGE_REQUEST_CODE));
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                        // A failed registration keeps the screen open and only shows the message,
                        // so the form can be edited and sent again.
                        JallaRenToast.showMsg(JallaRenNormalRegisterView.this, msg);
                    }
                }));
        // Asked on every creation. The proposed password goes into both password fields, so they
        // match until edited. A failure leaves the fields untouched and shows the message.
        JallaRenLoginController.instance().getRandomAccountCtrl(this, new JallaRenCommonCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                userEdit.setText(data.optString("username"));
                pwd1Edit.setText(data.optString("password"));
                pwd2Edit.setText(data.optString("password"));
            }

            @Override
            public void onFailed(String code, String msg, String data) {
                JallaRenToast.showMsg(JallaRenNormalRegisterView.this, msg);
            }
        });
    }

    /**
     * The toast uses the application context because returnAccount finishes this activity right
     * after it.
     */
    private void savePictureAndReturn() {
        JallaRenPicTool.saveAccountPic(this, JallaRenRes.getString(this, "jallaren_register"), "jallaren_normal_register_cl");
        JallaRenToast.showMsg(getApplicationContext(), JallaRenRes.getString(this, "jallaren_register")
                + JallaRenRes.getString(this, "jallaren_pic_save_success"));
        returnAccount();
    }

    /**
     * Reads the fields again at return time: the name trimmed as in the request, and the password
     * taken from the first field.
     */
    private void returnAccount() {
        setResult(2, new Intent().putExtra("type", "REGISTER")
                .putExtra("username", userEdit.getText().toString().trim())
                .putExtra("password", pwd1Edit.getText().toString()));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != STORAGE_REQUEST_CODE) {
            return;
        }
        // An empty grantResults, as after an interrupted request, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            savePictureAndReturn();
        } else if (JallaRenStatus.instance().is_exit) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            // Without is_exit the registration still counts: code 2 is returned without the
            // picture or its toast.
            returnAccount();
        }
    }
}
