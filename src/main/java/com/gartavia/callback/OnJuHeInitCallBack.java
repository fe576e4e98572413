/*
 * Init result: a JSON object on success; code, message and data on failure.
 */
package com.gartavia.callback;

import org.json.JSONObject;

public interface OnJuHeInitCallBack {
    void onJuHeInitSuccess(JSONObject data);
    void onJuHeInitFailed(String code, String msg, String data);
}
