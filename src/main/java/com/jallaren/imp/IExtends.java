/*
 * Contract a channel extension fulfils: the SDK forwards application and activity lifecycle events
 * to it and calls its init, login, pay and action entry points. Init reports through a string
 * callback, while login and actions report through the JSON-based common callback.
 */
package com.jallaren.imp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenStrCallBack;

import org.json.JSONObject;

/**
 * A channel's extension to the SDK (its own login, pay and actions), loaded by name by
 * JallaRenExtendsApi as com.jallaren.imp.JallaRenExtendsApi_&lt;channel&gt;.
 */
public interface IExtends {
    /**
     * Application-level hooks; they take no activity.
     */
    void attachBaseContext(Context base);

    void onApplicationCreate(Application application);

    void onCreate(Activity activity);

    /**
     * Reports its outcome through onSuccess or onFailed of the string callback.
     */
    void doExtendsInit(Activity activity, JallaRenStrCallBack cb);

    void doExtendsLogin(JallaRenCommonCallBack cb);

    /**
     * Takes no callback, and every order and role field, price and level included, arrives as a
     * string.
     */
    void doExtendsPay(String userid, String token, String orderId, String productName, String productId, String price,
                      String extendInfo, String serverId, String serverName, String roleId, String roleName, String roleLevel);

    /**
     * The action name selects the behaviour, and obj carries its arguments.
     */
    void doExtendsAction(String action, JSONObject obj, JallaRenCommonCallBack cb);

    String getExtendsSdkVersion();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);
}
