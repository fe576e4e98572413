/*
 * Small helpers for the SDK: an emptiness test, a lowercase MD5 hex digest used for fallback
 * device ids, and a timestamp formatter fixed to GMT+8 that every time field passes through.
 */
package com.nortalor.tools;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class NortaLorUtils {
    public static boolean checkEmpty(String str) {
        boolean flag = false;
        if (null == str || str.equals("")||str.length() == 0) {
            flag = true;
        }
        return flag;
    }


    public static String lowerCaseMd5(String originalData) {
        String digestData;
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            MessageDigest messageDigest = MessageDigest
                    .getInstance("MD5");
            messageDigest.update(originalData.getBytes());
            byte[] data = messageDigest.digest();
            char[] str = new char[2 * data.length];

            int k = 0;
            // Each byte gives two hex characters, high nibble first. The mask after the shift
            // drops sign extension, so byte 0xA3 gives A then 3, which becomes a3 after
            // lowercasing. A 16-byte digest gives 32 characters.
            for (byte b : data) {
                str[k++] = hexDigits[b >>> 4 & 0xf]; // 高4位
                str[k++] = hexDigits[b & 0xf]; // 低4位
            }
            digestData = new String(str);
        } catch (Exception e) {
            digestData = null;
            e.printStackTrace();
        }
        return digestData.toLowerCase();
    }

    public static String getTimeFormate(long timeMillis, String format) {
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat sdf_one = new SimpleDateFormat(format);
        // The zone is fixed rather than taken from the device, so epoch 0 formats as 1970-01-01
        // 08:00:00.
        sdf_one.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Date c_time = new Date(timeMillis);
        return sdf_one.format(c_time);
    }
}
