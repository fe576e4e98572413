package com.syvibex.screenshot.mediaprojection;

import android.util.Log;

class Utils {
    /** Logs msg under tag at the given android.util.Log priority (3 is DEBUG). */
    static void doLog(String tag, int priority, String msg) {
        Log.println(priority, tag, msg);
    }
}
