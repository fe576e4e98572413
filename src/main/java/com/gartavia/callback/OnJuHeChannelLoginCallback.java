/*
 * Channel login result: user info on success; code, message and data on failure; and a logout
 * message. Channel login and server choice report here.
 */
package com.gartavia.callback;

import com.gartavia.utils.JuHeChannelUserInfo;

public interface OnJuHeChannelLoginCallback {
    void onJuHeChannelLoginSuccess(JuHeChannelUserInfo userInfo);
    void onJuHeChannelLoginFailed(String code, String msg, String data);
    void onJuHeChannelLogoutSuccess(String msg);
}
