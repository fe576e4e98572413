/*
 * Drives the aggregating layer through JuHeSdk's singleton rather than JallaRenSDK directly, with
 * this activity as both the init and the login callback. onCreate hands the activity to the layer
 * and starts init, and only a successful init leads to doJuHeLogin. Each result becomes one text
 * line in events and is echoed to standard output; nothing else is kept.
 */
package com.jallaren.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.gartavia.callback.OnJuHeInitCallBack;
import com.gartavia.callback.OnJuHeLoginCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.JuHeUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The host's part of a game that calls the aggregating layer (JuHeSdk): it forwards lifecycle calls,
 * activity results, permission results, new intents, key events and Back to it, calls doJuHeInit and then
 * doJuHeLogin, and prints each callback (kept in {@link #events}).
 */
public class ExampleJuHeGameActivity extends Activity implements OnJuHeInitCallBack, OnJuHeLoginCallBack {
    public final List<String> events = new ArrayList<>();

    public void print(String event) {
        events.add(event);
        System.out.println("GAME " + event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JuHeSdk.getInstance().onCreate(this);
        JuHeSdk.getInstance().doJuHeInit(this, this);
    }

    @Override public void onJuHeInitSuccess(JSONObject data) {
        // optString does not throw on a missing serverid or channel_id, so a sparse init answer
        // still prints and still leads to login.
        print("onJuHeInitSuccess " + data.optString("serverid") + " " + data.optString("channel_id"));
        // Login starts only after init has succeeded, and this activity receives the login result.
        JuHeSdk.getInstance().doJuHeLogin(this);
    }
    @Override public void onJuHeInitFailed(String code, String msg, String data) { print("onJuHeInitFailed " + code + " " + msg); }
    @Override public void onJuHeLoginSuccess(JuHeUserInfo user) { print("onJuHeLoginSuccess " + user.getJuHe_userid()); }
    @Override public void onJuHeLoginFailed(String code, String msg, String data) { print("onJuHeLoginFailed " + code + " " + msg); }
    /**
     * Logout has no separate listener here; it arrives through OnJuHeLoginCallBack.
     */
    @Override public void onJuHeLogoutSuccess(String msg) { print("onJuHeLogoutSuccess " + msg); }

    @Override protected void onStart() { super.onStart(); JuHeSdk.getInstance().onStart(this); }
    @Override protected void onResume() { super.onResume(); JuHeSdk.getInstance().onResume(this); }
    @Override protected void onPause() { JuHeSdk.getInstance().onPause(this); super.onPause(); }
    @Override protected void onStop() { JuHeSdk.getInstance().onStop(this); super.onStop(); }
    @Override protected void onRestart() { super.onRestart(); JuHeSdk.getInstance().onRestart(this); }
    @Override protected void onDestroy() { JuHeSdk.getInstance().onDestroy(this); super.onDestroy(); }
    /**
     * The layer sees Back before the default handling, which finishes the activity.
     */
    @Override public void onBackPressed() { JuHeSdk.getInstance().onBackPressed(this); super.onBackPressed(); }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the layer returns true, the short-circuit skips super, so the activity's default
        // key handling never sees that event.
        return JuHeSdk.getInstance().dispatchKeyEvent(this, event) || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JuHeSdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Framework handling runs first, and then the layer receives the same arrays unchanged.
        JuHeSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
