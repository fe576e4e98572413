/*
 * Delivers a server id together with a channel id; it has no failure method.
 */
package com.gartavia.callback;

public interface OnJuHeGetServerIdCallBack {
    void onJuHeGetServerIdSuccess(String serverId, String channelId);
}
