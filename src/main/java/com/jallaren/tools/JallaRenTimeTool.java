package com.jallaren.tools;

import com.nortalor.tools.NortaLorUtils;

public class JallaRenTimeTool {
    /**
     * Formats the time with the pattern, or as yyyy-MM-dd HH:mm:ss when the pattern is null.
     */
    public static String timeStampToDate(long timeMillis, String pattern) {
        return NortaLorUtils.getTimeFormate(timeMillis, pattern);
    }
}
