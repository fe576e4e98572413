/*
 * Reports a string success, or a failure's code, message and data.
 */
package com.jallaren.interfaces;

public interface JallaRenStrCallBack {
    void onSuccess(String data);

    void onFailed(String code, String msg, String data);
}
