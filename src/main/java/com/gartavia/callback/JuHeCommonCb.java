/*
 * Reports success or failure with a message; the privacy and refund models use it.
 */
package com.gartavia.callback;

public interface JuHeCommonCb {
    void onJuHeSuccess(String msg);
    void onJuHeFail(String msg);
}
