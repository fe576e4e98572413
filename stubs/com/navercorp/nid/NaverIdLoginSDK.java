// Stand-in for the Naver login SDK (not part of this project), under the names its callers use.
// NaverIdLoginSDK: authenticate signs in the account named on standin.SignInStandIn, or fails as chosen there.
package com.navercorp.nid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.navercorp.nid.oauth.OAuthLoginCallback;
import standin.SignInStandIn;

public class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

    private String clientId;
    private String accessToken;
    private long expiresAt;

    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    /**
     * Unlike the Naver SDK, which opens its login screen, no screen opens here: the callback is
     * posted to the main thread with the outcome chosen on SignInStandIn.
     */
    public void authenticate(Activity activity, OAuthLoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            switch (SignInStandIn.outcome()) {
                case SIGNED_IN:
                    accessToken = SignInStandIn.token("naver");
                    expiresAt = System.currentTimeMillis() / 1000 + 3600;
                    callback.onSuccess();
                    break;
                case CANCELLED:
                    callback.onFailure(-1, "user_cancel");
                    break;
                default:
                    callback.onError(-1, "naver login error");
            }
        });
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return accessToken == null ? null : "refresh-" + accessToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getTokenType() {
        return "bearer";
    }

    public String getState() {
        return accessToken == null ? "NEED_LOGIN" : "OK";
    }
}
