/*
 * Shows a top-of-screen banner dialog that logs in again as the first stored account, by the
 * accounts' natural order, while a spinner turns, or hands over to the default login screen.
 * Calling show() runs onCreate on first show. onCreate loads and sorts the stored users, labels
 * the banner, and starts the login unless the list is null or the first user's password is "0".
 * show() then resizes the window and repeats the same pick, sending those two cases to the default
 * login. Login success dismisses the dialog, while failure shows the message and opens the default
 * login.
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

/**
 * 自动登录的启动页面
 */
public class JallaRenAutoLoginView extends Dialog {

    /**
     * Host activity; it supplies resources, starts the default login screen and is passed to the
     * login controller.
     */
    private Activity activity ;

    private List<JallaRenUserInfo> userList;

    /**
     * Account used for the automatic login: index 0 of userList after sorting, set in onCreate and
     * again in show().
     */
    private JallaRenUserInfo firstUserInfo ;

    private View view ;

    private TextView jallaren_auto_login_account;

    private ImageView jallaren_auto_login_iv_loading;

    private WindowManager.LayoutParams params;

    public JallaRenAutoLoginView(Activity context) {
        super(context, JallaRenRes.getStyleId(context, "JallaRen_Activity_Dialog"));
        activity = context ;
    }

    /**
     * 跳转到默认登录页
     */
    private void goToDefaultLogin(){
        // Opens the default login activity with no transition animation, then closes this banner.
        Intent it = new Intent();
        it.setClass(activity, JallaRenDefaultLoginView.class);
        activity.startActivity(it);
        activity.overridePendingTransition(0, 0);
        dismiss();
    }

    /**
     * 自动登录
     */
    private void startAutoLogin(){
        // An account whose stored password is "0" is never logged in here; it goes to the default
        // login screen instead.
        if(firstUserInfo.getPassword().equals("0")){
            goToDefaultLogin();
            return;
        }

        // Records in the shared status that this is an email-type login and not a registration,
        // before the controller is called.
        JallaRenStatus.instance().sdkUserLoginType = "邮箱" ;
        JallaRenStatus.instance().isRegister = false ;
        JallaRenLoginController.instance().startLogin(activity, firstUserInfo.getUserName(), firstUserInfo.getPassword(), new JallaRenCommonCallBack() {
            @Override
            public void onFailed(String code, String message, String state) {
                //跳转回默认登录页
                JallaRenToast.showMsg(activity, message) ;
                // Failure shows the controller's message and hands over to the default login,
                // which also dismisses this dialog.
                goToDefaultLogin();
            }

            @Override
            public void onSuccess(JSONObject result) {
                // On success the dialog only closes; nothing else here uses the result.
                dismiss();
            }
        }) ;
    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation and status bars for the dialog window.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        LayoutInflater inflater = LayoutInflater.from(activity);
        view = inflater.inflate(JallaRenRes.getLayoutId(activity, "jallaren_auto_login_view"), null);
        setContentView(view);

        jallaren_auto_login_account = view.findViewById(JallaRenRes.getId(activity, "jallaren_auto_login_account")) ;
        jallaren_auto_login_iv_loading = view.findViewById(JallaRenRes.getId(activity, "jallaren_auto_login_iv_loading")) ;

        //加载动画

        Animation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Spinner: one full turn about the icon's centre every 2000 ms at constant speed, repeated
        // without end, starting after 10 ms.
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);


        jallaren_auto_login_iv_loading.setAnimation(rotateAnimation);


        // Sorted by JallaRenUserInfo's natural order, and index 0 is the user shown and logged in,
        // so the list must hold at least one entry.
        userList = JallaRenUserDBManager.getInstance().getAllUserInfo() ;
        // A null list returns before the window setup and login; show() then sends the user to the
        // default login.
        if(userList != null){
            Collections.sort(userList);
            firstUserInfo = userList.get(0);
            jallaren_auto_login_account.setText(String.format(JallaRenRes.getString(activity, "jallaren_auto_login_account"), firstUserInfo.getUserName())) ;
            // Password "0" also stops here, so the dialog stays cancelable and startAutoLogin is
            // not called; show() routes this case to the default login.
            if(firstUserInfo.getPassword().equals("0")){
                return ;
            }
        }else{
            return ;
        }


        setCancelable(false); // 不能通过返回键退出
        Window window = getWindow();
        params = window.getAttributes();

        params.format = PixelFormat.RGBA_8888;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;



        // Plain assignment replaces every flag already on the window, leaving only
        // FLAG_LOCAL_FOCUS_MODE.
        params.flags = WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE ;
        params.gravity = Gravity.TOP;
        window.setAttributes(params);


        //存在用户，则开始自动登录
        startAutoLogin();
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show(), so onCreate has already run; it sizes the dialog as a
        // full-width strip along the top.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP;
        // The height is a tenth of the screen: on a display 1920 pixels tall the strip is 192
        // pixels high.
        layoutParams.height = (int) (metrics.heightPixels * 0.1);
        layoutParams.width = metrics.widthPixels;
        this.getWindow().setAttributes(layoutParams);

        // Repeats onCreate's pick of the first sorted user; here the null-list and password-"0"
        // cases, which onCreate leaves alone, open the default login.
        if(userList != null){
            Collections.sort(userList);
            firstUserInfo = userList.get(0);
            jallaren_auto_login_account.setText(String.format(JallaRenRes.getString(activity, "jallaren_auto_login_account"), firstUserInfo.getUserName())) ;
            if(firstUserInfo.getPassword().equals("0")){
                //跳转到默认登录页
                goToDefaultLogin();
            }
        }else{
            goToDefaultLogin();
        }
    }
}
