/*
 * Sets out everything the aggregating layer can ask of one channel SDK. That covers the Activity
 * lifecycle, activity and permission results, new intents, key events and Back. It also covers
 * init, login, logout, account switch, pay, game data, float window, game center, real-name check,
 * server choice and app exit. Results come back through the callback passed with each call.
 * JuHeSdkContainer supplies JuHeSdkContainer_LuLin as the implementation.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.gartavia.callback.JuHeCommonCb;
import com.gartavia.callback.OnJuHeAppExitCallBack;
import com.gartavia.callback.OnJuHeChannelLoginCallback;
import com.gartavia.callback.OnJuHeInitCallBack;
import com.gartavia.callback.OnJuHeLogoutCallBack;
import com.gartavia.callback.OnJuHePayCallBack;
import com.gartavia.callback.OnJuHeShiMingCallBack;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;

import org.json.JSONObject;

/**
 * A channel SDK as the aggregating layer drives it.
 */
public interface IJuHeContainer {
    void doJuHeChannelAppExit(OnJuHeAppExitCallBack cb);

    void doJuHeChannelExtendsApi(int apiType, JSONObject params, JuHeCommonCb cb);

    void doJuHeChannelShowFloat(Activity activity);

    /**
     * This overload takes no activity, so the implementation picks where to show the float.
     */
    void doJuHeChannelShowFloat();

    void doJuHeChannelHideFloat();

    void onCreate(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void doJuHeChannelInit(Activity activity, OnJuHeInitCallBack cb);

    void doJuHeChannelLogin(OnJuHeChannelLoginCallback cb);

    void doJuHeChannelLogout(OnJuHeLogoutCallBack cb);

    /**
     * Switching account reports through the logout callback type, as logout does.
     */
    void doJuHeChannelSwitchAccount(OnJuHeLogoutCallBack cb);

    void doJuHeChannelSubmitGameData(JuHeGameData data, String eventType);

    void doJuHeChannelPay(JuHePayInfo payInfo, OnJuHePayCallBack cb);

    void doJuHeChannelShowGameCenter();

    void doJuHeChannelShiMing(int loginLimitType, OnJuHeShiMingCallBack cb);

    /**
     * Choosing a server reports through the login callback rather than a callback of its own.
     */
    void doJuHeChannelChooseServer(String serverId, OnJuHeChannelLoginCallback cb);

    boolean dispatchKeyEvent(Activity activity, KeyEvent event);

    void onBackPressed(Activity activity);

    String getJuHeChannelSdkVersion();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
