/*
 * Logout result with a message either way; account switching uses it too.
 */
package com.gartavia.callback;

public interface OnJuHeLogoutCallBack {
    void onJuHeLogoutSuccess(String msg);
    void onJuHeLogoutFailed(String msg);
}
