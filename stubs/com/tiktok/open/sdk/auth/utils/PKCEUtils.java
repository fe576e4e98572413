// Stand-in for the TikTok OpenSDK (not part of this project), under the names its callers use.
package com.tiktok.open.sdk.auth.utils;

import android.util.Base64;

import java.security.SecureRandom;

public class PKCEUtils {
    /** 32 random bytes, unpadded base64url (43 characters) */
    public static String generateCodeVerifier() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
