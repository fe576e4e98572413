package com.jallaren.interfaces;

import org.json.JSONObject;

/**
 * What the game hears from the SDK: init, login, logout and pay results.
 */
public interface JallaRenSDKListener {
    void onInitSuccess(JSONObject data);

    void onInitFailed(String code, String msg, String originCode);

    void onLoginSuccess(String userId, String token);

    void onLoginFailed(String code, String msg, String originCode);

    void onLogoutSuccess();

    void onPaySuccess();

    void onPayFailed(String code, String msg, String originCode);
}
