/*
 * Shows a top-of-screen banner that logs in again with the first stored account, or else falls
 * back to the full login picker. The first Dialog.show call runs onCreate, which loads and sorts
 * the stored users, labels the banner and, when a usable password is stored, starts the login.
 * show then sizes the window to a strip and redirects the cases onCreate skipped to
 * HYGlobaGeLeiLoginView: no stored user list, or a stored password of "0".
 */
package com.jallaren.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.model.JallaRenUserInfo;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class JallaRenAutoGLLoginView extends Dialog {

    private Activity activity;
    private View view;
    private TextView jallaren_auto_login_account;
    private ImageView jallaren_auto_login_iv_loading;

    private List<JallaRenUserInfo> userList;
    private JallaRenUserInfo firstUserInfo;

    private WindowManager.LayoutParams params;

    public JallaRenAutoGLLoginView(Activity activity) {
        super(activity, JallaRenRes.getStyleId(activity,"JallaRen_Activity_Dialog"));
        this.activity = activity;
    }

    /**
     * Opens the picker with no transition animation and closes this banner, so the picker replaces
     * it rather than sitting under it.
     */
    private void goToDefaultLogin(){
        Intent it = new Intent();
        it.setClass(activity, HYGlobaGeLeiLoginView.class);
        activity.startActivity(it);
        activity.overridePendingTransition(0, 0);
        dismiss();
    }

    /**
     * A stored password of "0" skips the request and opens the picker straight away. Otherwise an
     * account login is sent with the first user's name and password. Success only dismisses the
     * banner, while failure toasts the message and opens the picker.
     */
    private void startAutoLogin(){
        if(firstUserInfo.getPassword().equals("0")){
            goToDefaultLogin();
        }else{
            // Marks the shared status as an account login rather than a registration before the
            // request starts.
            JallaRenStatus.instance().sdkUserLoginType = "邮箱";
            JallaRenStatus.instance().isRegister = false;
            JallaRenLoginController.instance().startLogin(activity, firstUserInfo.getUserName(), firstUserInfo.getPassword(), new JallaRenCommonCallBack() {
                @Override
                public void onFailed(String errCode, String errMsg, String ext) {
                    JallaRenToast.showMsg(activity,errMsg);
                    goToDefaultLogin();
                }

                @Override
                public void onSuccess(JSONObject info) {
                    dismiss();
                }
            });
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(6);
        view = LayoutInflater.from(activity).inflate(JallaRenRes.getLayoutId(activity,"jallaren_auto_login_view"), null);
        setContentView(view);
        jallaren_auto_login_account = view.findViewById(JallaRenRes.getId(activity,"jallaren_auto_login_account"));
        jallaren_auto_login_iv_loading = view.findViewById(JallaRenRes.getId(activity,"jallaren_auto_login_iv_loading"));

        // Spins the loading image around its own centre at constant speed, one turn per 2000 ms,
        // repeating forever after a 10 ms start delay.
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        animation.setStartOffset(10L);//执行前的等待时间
        jallaren_auto_login_iv_loading.setAnimation(animation);

        // Sorting uses JallaRenUserInfo's own ordering, and the first element after sorting is the
        // account shown and tried. A password of "0" returns early, leaving the window cancelable
        // and unchanged so that show can redirect.
        userList = JallaRenUserDBManager.getInstance().getAllUserInfo();
        if(userList != null){
            Collections.sort(userList);
            firstUserInfo = userList.get(0);
            jallaren_auto_login_account.setText(String.format(JallaRenRes.getString(activity,"jallaren_auto_login_account"),firstUserInfo.getUserName()));
            if(firstUserInfo.getPassword().equals("0")){
                return;
            }
            // The banner is made non-cancelable and pinned to the top only when a login attempt is
            // actually about to start.
            this.setCancelable(false);
            Window window = getWindow();
            params = window.getAttributes();
            params.format = PixelFormat.RGBA_8888;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.flags = 268435456;
            params.gravity = Gravity.TOP;
            window.setAttributes(params);
            startAutoLogin();
        }
    }

    @Override
    public void show() {
        super.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        lp.height = (int) (dm.heightPixels*0.1);
        lp.width = dm.widthPixels;
        getWindow().setAttributes(lp);
        if(userList != null){
            Collections.sort(userList);
            firstUserInfo = userList.get(0);
            jallaren_auto_login_account.setText(String.format(JallaRenRes.getString(activity,"jallaren_auto_login_account"),firstUserInfo.getUserName()));
            if(firstUserInfo.getPassword().equals("0")){
                goToDefaultLogin();
            }
        }else{
            goToDefaultLogin();
        }
    }
}
