package com.jallaren.interfaces;

/**
 * The pay method the user chose: Google Play, or another (web) payment.
 */
public interface JallaRenIsPayCallBack {
    void onGooglepay(String msg);

    void onOtherpay(String msg);
}
