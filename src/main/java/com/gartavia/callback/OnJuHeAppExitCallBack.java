/*
 * A callback with one argument-free method, taken by doJuHeChannelAppExit.
 */
package com.gartavia.callback;

public interface OnJuHeAppExitCallBack {
    void JuHeGameExit();
}
