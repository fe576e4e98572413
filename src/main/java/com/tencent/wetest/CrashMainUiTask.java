/*
 * Logs a message, then throws ArithmeticException from an integer division by zero.
 */
package com.tencent.wetest;

import android.util.Log;

final class CrashMainUiTask implements Runnable {
    @Override
    public void run() {
        Log.i("wetest","Try to crash Main UI");
        int i = 1/0;
    }
}
