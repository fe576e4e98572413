/*
 * Game-facing login result; logout also arrives here, as ExampleJuHeGameActivity shows.
 */
package com.gartavia.callback;

import com.gartavia.utils.JuHeUserInfo;

public interface OnJuHeLoginCallBack {
    void onJuHeLoginSuccess(JuHeUserInfo userInfo);
    void onJuHeLoginFailed(String code, String msg, String data);
    void onJuHeLogoutSuccess(String msg);
}
