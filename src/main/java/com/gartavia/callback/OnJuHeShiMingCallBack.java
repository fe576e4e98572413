package com.gartavia.callback;

/**
 * Receives the result of a channel's real-name verification (doJuHeChannelShiMing).
 */
public interface OnJuHeShiMingCallBack {
}
