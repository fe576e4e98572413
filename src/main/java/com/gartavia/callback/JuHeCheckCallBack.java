/*
 * One method receives a boolean named show as a check's result.
 */
package com.gartavia.callback;

public interface JuHeCheckCallBack {
    void JuHeCheckResult(boolean show);
}
