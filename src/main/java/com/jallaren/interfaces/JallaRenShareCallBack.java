/*
 * Reports a JSON success, or a failure's code, message and data.
 */
package com.jallaren.interfaces;

import org.json.JSONObject;

public interface JallaRenShareCallBack {
    void onSuccess(JSONObject data);

    void onFailed(String code, String msg, String data);
}
