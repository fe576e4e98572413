/*
 * Pay result: a message on success; code, message and data on failure.
 */
package com.gartavia.callback;

public interface OnJuHePayCallBack {
    void onJuHePaySuccess(String msg);
    void onJuHePayFailed(String code, String msg, String data);
}
