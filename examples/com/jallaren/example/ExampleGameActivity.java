/*
 * Wires one Activity to JallaRenSDK as both the lifecycle source and the listener. onCreate hands
 * the activity to the SDK and starts init, and only a successful init triggers login. Callbacks
 * just record text, so the activity keeps no SDK state of its own. StartExample drives it and
 * reads the recorded lines to know when each step has finished.
 */
package com.jallaren.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallaren.interfaces.JallaRenSDKListener;
import com.jallaren.sdk.JallaRenSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The host's part of a game that calls JallaRenSDK directly: it forwards lifecycle calls, activity
 * results, permission results and new intents to the SDK, calls init and then login, and prints each
 * listener callback (kept in {@link #events}).
 */
public class ExampleGameActivity extends Activity implements JallaRenSDKListener {
    /**
     * StartExample polls this list from the test thread. It matches exact entries such as
     * onInitSuccess, or the onLoginSuccess prefix.
     */
    public final List<String> events = new ArrayList<>();

    private void print(String event) {
        events.add(event);
        System.out.println("GAME " + event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JallaRenSDK.onCreate(this);
        // The activity doubles as the listener, so every init, login, logout and pay result comes
        // back to this class.
        JallaRenSDK.init(this, this);
    }

    /**
     * Login is called only from here, so a failed init never reaches the login screen.
     */
    @Override public void onInitSuccess(JSONObject data) { print("onInitSuccess"); JallaRenSDK.login(); }
    @Override public void onInitFailed(String code, String msg, String originCode) { print("onInitFailed " + code + " " + msg); }
    /**
     * StartExample splits this line on spaces and takes the userId and token as items 1 and 2 for
     * its pay call.
     */
    @Override public void onLoginSuccess(String userId, String token) { print("onLoginSuccess " + userId + " " + token); }
    @Override public void onLoginFailed(String code, String msg, String originCode) { print("onLoginFailed " + code + " " + msg); }
    @Override public void onLogoutSuccess() { print("onLogoutSuccess"); }
    @Override public void onPaySuccess() { print("onPaySuccess"); }
    @Override public void onPayFailed(String code, String msg, String originCode) { print("onPayFailed " + code + " " + msg); }

    @Override protected void onStart() { super.onStart(); JallaRenSDK.onStart(this); }
    @Override protected void onResume() { super.onResume(); JallaRenSDK.onResume(this); }
    /**
     * On the way down, the SDK hears pause, stop and destroy before the framework handles them.
     * This mirrors start and resume, where super runs first.
     */
    @Override protected void onPause() { JallaRenSDK.onPause(this); super.onPause(); }
    @Override protected void onStop() { JallaRenSDK.onStop(this); super.onStop(); }
    @Override protected void onRestart() { super.onRestart(); JallaRenSDK.onRestart(this); }
    @Override protected void onDestroy() { JallaRenSDK.onDestroy(this); super.onDestroy(); }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JallaRenSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JallaRenSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JallaRenSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
