/*
 * Forwards lifecycle events, init, login, pay and custom actions to a channel-specific IExtends
 * implementation found by reflection. The first instance() call loads the class named
 * JallaRenExtendsApi_ plus channel_name. If that class is missing or cannot be built, iExtends
 * stays null and every call becomes a no-op, apart from init reporting success. Many calls also
 * need the activity remembered by onCreate or doExtendsInit, so one of those must run first. Init,
 * login and pay are posted to that activity's UI thread; the other calls run on the caller's
 * thread.
 */
package com.jallaren.imp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenStrCallBack;

import org.json.JSONObject;

/*
* iExtends的具体实现根据渠道接入的SDK不同而不同
* 实现的文件名也不同，需要根据渠道的不同来规定使用哪一个实现
* */

public class JallaRenExtendsApi {

    /**
     * Needs no activity, so it can run before onCreate.
     */
    public void attachBaseContext(Context base) {
        if(iExtends == null){
            return;
        }
        iExtends.attachBaseContext(base);
    }

    /**
     * Stores the argument even when it is null. A null activity stops this forward and also makes
     * the later activity-dependent calls return early.
     */
    public void onCreate(Activity act) {
        if(iExtends == null){
            return;
        }
        this.activity = act;
        if(activity == null){
            return;
        }
        iExtends.onCreate(activity);
    }

    /**
     * With no channel implementation the callback still succeeds with an empty string, so init can
     * continue. With a null activity it returns without ever calling the callback.
     */
    public void doExtendsInit(final Activity activity, final JallaRenStrCallBack cb){

        if(iExtends == null){
            Log.d("kxd","doExtendsInit, null");
            cb.onSuccess("");
            return;
        }

        this.activity = activity;
        if(activity == null){
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iExtends.doExtendsInit(activity,cb);
            }
        });
    }

    /**
     * Drops the request without calling cb when there is no channel implementation or no stored
     * activity.
     */
    public void doExtendsLogin(final JallaRenCommonCallBack cb){
        if(iExtends == null){
            return;
        }
        if(activity == null){
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iExtends.doExtendsLogin(cb);
            }
        });
    }

    /**
     * Passes the twelve order and role fields on unchanged, on the UI thread. Nothing reports back
     * from this method.
     */
    public void doExtendsPay(final String userid, final String token, final String lulinOrderId, final String productName,
                             final String productId, final String price, final String extendInfo, final String serverId,
                             final String serverName, final String roleId, final String roleName, final String roleLevel){
        if(iExtends == null){
            return;
        }
        if(activity == null){
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iExtends.doExtendsPay(userid,token,lulinOrderId,productName,productId,price,extendInfo,serverId,serverName,roleId,roleName,roleLevel);
            }
        });

    }

    /**
     * Unlike init, login and pay, this runs on the calling thread.
     */
    public void doExtendsAction(String action, JSONObject obj, JallaRenCommonCallBack cb){
        if(iExtends == null){
            return;
        }
        if(activity == null){
            return;
        }

        iExtends.doExtendsAction(action,obj,cb);
    }

    /**
     * Returns an empty string when no channel implementation was loaded.
     */
    public String getExtendsSdkVersion() {
        if(iExtends == null){
            return "";
        }
        return iExtends.getExtendsSdkVersion();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if(iExtends == null){
            return;
        }
        if(activity == null){
            return;
        }
        iExtends.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * Checks the activity passed in, not the stored field. onStart, onStop, onDestroy, onRestart
     * and onPause do the same.
     */
    public void onResume(Activity activity) {
        if(iExtends == null){
            return;
        }
        if(activity == null){
            return;
        }
        iExtends.onResume(activity);
    }

    public void onApplicationCreate(Application application) {
        if(iExtends == null){
            return;
        }
        iExtends.onApplicationCreate(application);
    }

    public void onStart(Activity activity) {
        if(iExtends == null){
            return;
        }
        if(activity == null){
            return;
        }
        iExtends.onStart(activity);
    }

    /**
     * Requires the stored activity even though only the intent is forwarded. onActivityResult and
     * onRequestPermissionsResult also check the stored field.
     */
    public void onNewIntent(Intent intent) {
        if(iExtends == null){
            return;
        }
        if(activity == null){
            return;
        }
        iExtends.onNewIntent(intent);
    }

    public void onStop(Activity activity) {
        if(iExtends == null){
            return;
        }
        if(activity == null){
            return;
        }
        iExtends.onStop(activity);
    }

    public void onDestroy(Activity activity) {

        if(iExtends == null){
            return;
        }
        if(activity == null){
            return;
        }
        iExtends.onDestroy(activity);

    }

    public void onRestart(Activity activity) {
        if(iExtends == null){
            return;
        }
        if(activity == null){
            return;
        }
        iExtends.onRestart(activity);

    }

    public void onPause(Activity activity) {
        if(iExtends == null){
            return;
        }
        if(activity == null){
            return;
        }
        iExtends.onPause(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(iExtends == null){
            return;
        }
        if(activity == null){
            return;
        }
        iExtends.onActivityResult(requestCode,resultCode,data);
    }



    public static JallaRenExtendsApi extendsApi;

    /**
     * Set by onCreate and doExtendsInit. Login, pay, actions and the result callbacks read it.
     */
    private Activity activity;

    // 实际渠道业务代码，根据具体的需要还需要定渠道。
    private static String channel_name = "Third";

    /**
     * Static and assigned only during the first instance() call, so every method sees the same
     * implementation, or null.
     */
    private static IExtends iExtends;

    private JallaRenExtendsApi(){

    }

    /**
     * The reflective load happens only when extendsApi is first created. A failed load is not
     * retried, because later calls find extendsApi already set.
     */
    public static JallaRenExtendsApi instance(){
        if(extendsApi == null){
            extendsApi = new JallaRenExtendsApi();

            Log.d("kxd","channel_name = "+channel_name);
            try {
                // For example, "Third" gives com.jallaren.imp.JallaRenExtendsApi_Third. That class
                // needs an accessible no-argument constructor and must implement IExtends.
                Class<?> cls = Class.forName("com.jallaren.imp.JallaRenExtendsApi_" + channel_name);
                try {
                    iExtends = (IExtends) cls.newInstance();
                } catch (InstantiationException e) {
                    iExtends = null;
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    iExtends = null;
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    iExtends = null;
                    e.printStackTrace();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                iExtends = null;
            }

        }
        return extendsApi;
    }

}
