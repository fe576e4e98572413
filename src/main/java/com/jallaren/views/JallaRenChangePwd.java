/*
 * Change-password screen that asks for an emailed verification code, then submits the email, the
 * code and two copies of the new password to the login controller. Sending a code locks the email
 * field and send button and starts a one-second Timer. Its background ticks pass through a
 * main-thread Handler, which shows the remaining seconds and unlocks the button at zero. curTime
 * is shared by the timer thread and the handler, and destoryTimer runs before each startTimer and
 * on destroy. Leaving returns result code 1; a successful change returns code 2 with the trimmed
 * email as "username".
 */
package com.jallaren.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.views.zdy.JallaRenEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class JallaRenChangePwd extends JallaRenBaseActivity {



    private JallaRenEditText jallaren_change_pwd_et_user ;
    private JallaRenEditText jallaren_change_pwd_et_code ;
    private JallaRenEditText jallaren_change_pwd_et_newpwd1;
    private JallaRenEditText jallaren_change_pwd_et_newpwd2;

    private Button jallaren_change_pwd_bt_submit ;



    /**
     * Send-code button; while the countdown runs it shows the remaining seconds instead of its
     * label.
     */
    private TextView jallaren_change_pwd_tv_send_code ;



    private Button jallaren_change_pwd_bt_back ;
    private Button jallaren_change_pwd_bt_close ;



    /**
     * This activity, kept for resource lookups, toasts and the controller calls made from the
     * listeners.
     */
    private Activity activity ;



//发送验证码倒计时
    private int curTime = 60 * 1000;
    /**
     * Countdown length in milliseconds; curTime holds the remaining milliseconds and starts at the
     * full 60000.
     */
    private int MAX_TIME = 60 * 1000;

    private Timer timer;
    private TimerTask timerTask;

    /**
     * This Handler is created on the thread that builds the activity, the main thread, so
     * handleMessage can update views that the TimerTask thread must not touch.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int value = (int) msg.obj;
                // After destoryTimer has cleared the timer and task, messages still queued are
                // ignored.
                if (timer != null && timerTask != null) {
                    // At zero the countdown ends: the timer stops and the button is re-enabled
                    // with its send-code label. Otherwise milliseconds become whole seconds, e.g.
                    // 59000 shows as 59.
                    if (value <= 0) {
                        timer.cancel();
                        curTime = 0;
                        jallaren_change_pwd_tv_send_code.setEnabled(true);
                        jallaren_change_pwd_tv_send_code.setText(JallaRenRes.getString(activity, "jallaren_send_code"));
                    }else{
                       //显示秒
                        jallaren_change_pwd_tv_send_code.setText(String.format(JallaRenRes.getString(activity, "jallaren_second_count"), value / 1000));

                    }
                }
            }
        }
    } ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that no ticks arrive after the activity is gone.
        destoryTimer();
    }

    /**
     * Cancels and clears both the Timer and its task; it does nothing when neither exists.
     */
    private void destoryTimer(){
        if(timer != null){
            timer.cancel();
            timer = null ;
        }

        if(timerTask != null){
            timerTask.cancel();
            timerTask = null ;
        }
    }




    /**
     * Runs the tick task at once and then every 1000 ms on the Timer's own thread.
     */
    private void startTimer(){
        timerTask = new TimerTask() {
            @Override
            public void run() {
                //修改当前时间
                if(curTime <= 0){
                    // A count left at 0 by the last countdown is reset to 60000, so a repeat
                    // countdown first shows 60. The very first one starts from 60000 and first
                    // shows 59.
                    curTime = MAX_TIME ;
                }else{
                    curTime -= 1000 ;
                }

                Message message = new Message();
                message.what = 1 ;
                message.obj = curTime ;

                // View changes are handed to the main-thread handler rather than made on this
                // thread.
                handler.sendMessage(message) ;
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);// 设置任务执行时间
    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JallaRenRes.getLayoutId(this, "jallaren_change_pwd_view"));

        activity = this ;
        // Registers this screen as the current activity in the shared status object.
        JallaRenStatus.instance().currentActivity = activity ;


        jallaren_change_pwd_et_user = findViewById(JallaRenRes.getId(this, "jallaren_change_pwd_et_user")) ;
        jallaren_change_pwd_et_code = findViewById(JallaRenRes.getId(this, "jallaren_change_pwd_et_code")) ;
        jallaren_change_pwd_et_newpwd1 = findViewById(JallaRenRes.getId(this, "jallaren_change_pwd_et_newpwd1")) ;
        jallaren_change_pwd_et_newpwd2 = findViewById(JallaRenRes.getId(this, "jallaren_change_pwd_et_newpwd2")) ;




        jallaren_change_pwd_bt_back = findViewById(JallaRenRes.getId(this, "jallaren_change_pwd_bt_back")) ;
        jallaren_change_pwd_bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and close behave the same: result code 1 with type "CHANGEPWD" and no
                // username.
                Intent data = new Intent();
                data.putExtra("type","CHANGEPWD");
                setResult(1,data);
                JallaRenChangePwd.this.finish();
            }
        });


        jallaren_change_pwd_bt_close = findViewById(JallaRenRes.getId(this, "jallaren_change_pwd_bt_close")) ;
        jallaren_change_pwd_bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("type","CHANGEPWD");
                setResult(1,data);
                JallaRenChangePwd.this.finish();
            }
        });


        jallaren_change_pwd_tv_send_code = findViewById(JallaRenRes.getId(this, "jallaren_change_pwd_tv_send_code"));
        jallaren_change_pwd_tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("kxd", "send code click");
                //验证邮件名
                if (jallaren_change_pwd_et_user.getText().toString().length() == 0) {
                    // The only check is that the email field is not empty; its untrimmed text is
                    // what gets sent.
                    JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_no_email"));
                    return;
                }else{
                    // The email field and the button are locked once a code is requested; a
                    // failed request frees the field again. The countdown starts before the
                    // request and runs whatever the result.
                    jallaren_change_pwd_et_user.setEnabled(false);
                    jallaren_change_pwd_tv_send_code.setEnabled(false);
                    // Any earlier timer is dropped first, so two tick tasks never run at once.
                    destoryTimer();
                    startTimer();
                    //请求发送验证码
                    JallaRenLoginController.instance().sendEmailRegisterCodeCtrl(activity, jallaren_change_pwd_et_user.getText().toString(), "4", new JallaRenStrCallBack() {
                        @Override
                        public void onFailed(String code, String message, String state) {
                            // Only the email field is unlocked on failure; the send button stays
                            // disabled until the countdown reaches zero.
                            jallaren_change_pwd_et_user.setEnabled(true);
                            JallaRenToast.showMsg(activity,message);
                        }

                        @Override
                        public void onSuccess(String result) {
                            JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_code_email_tips"));
                        }
                    }) ;


                }
            }
        });


        jallaren_change_pwd_bt_submit = findViewById(JallaRenRes.getId(this, "jallaren_change_pwd_bt_submit"));
        jallaren_change_pwd_bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The email is trimmed, but the code and both passwords are sent as typed; nothing
                // is checked here before the call.
                JallaRenLoginController.instance().starChangePwdByEmailCtrl(activity,
                        jallaren_change_pwd_et_user.getText().toString().trim(),
                        jallaren_change_pwd_et_code.getText().toString(),
                        jallaren_change_pwd_et_newpwd1.getText().toString(),
                        jallaren_change_pwd_et_newpwd2.getText().toString(),
                        new JallaRenCommonCallBack() {
                    @Override
                    public void onFailed(String code, String message, String state) {
                        JallaRenToast.showMsg(JallaRenChangePwd.this, message);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {

                        JallaRenToast.showMsg(JallaRenChangePwd.this, JallaRenRes.getString(activity, "jallaren_change_pwd_success"));
                        Intent intent=new Intent();
                        intent.putExtra("type","CHANGEPWD");
                        intent.putExtra("username",jallaren_change_pwd_et_user.getText().toString().trim());
                        // Result code 2 tells the caller the change succeeded, and the trimmed
                        // email goes back as "username".
                        setResult(2,intent);
                        JallaRenChangePwd.this.finish();

                    }
                });
            }
        });

    }

}
