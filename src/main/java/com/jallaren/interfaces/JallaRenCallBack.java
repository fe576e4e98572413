/*
 * Single-method callback that hands back one string result.
 */
package com.jallaren.interfaces;

public interface JallaRenCallBack {
    void finish(String result);
}
