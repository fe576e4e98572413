/*
 * Computes the MD5 digest of a string's bytes and returns it as 32 hexadecimal characters, in
 * lower or upper case; both methods build the same uppercase hex text and differ only in the final
 * case conversion.
 */
package com.jallaren.tools;

import android.annotation.SuppressLint;

import java.security.MessageDigest;

@SuppressLint("DefaultLocale")
public class JallaRenMD5 {

    public static String lowerCaseMd5(String text) {
        char[] md5String = null;
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        String md5Text = null;
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            mdInst.update(text.getBytes());
            byte[] md = mdInst.digest();
            md5String = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, and >>> binds tighter than &, so only the high
                // nibble survives: byte 0xA7 (-89) gives 0xFFFFFFA7 >>> 4 & 0xf = 10, then 7 from
                // the low nibble, producing "A7".
                md5String[k++] = hexDigits[byte0 >>> 4 & 0xf];
                md5String[k++] = hexDigits[byte0 & 0xf];
            }
            md5Text = new String(md5String);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Text.toLowerCase();
    }

    public static String upperCaseMd5(String text) {
        char[] md5String = null;
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        String md5Text = null;
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(text.getBytes());
            byte[] md = mdInst.digest();
            md5String = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                md5String[k++] = hexDigits[byte0 >>> 4 & 0xf];
                md5String[k++] = hexDigits[byte0 & 0xf];
            }
            md5Text = new String(md5String);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Text.toUpperCase();
    }
}
