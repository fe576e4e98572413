// Stand-in for the Naver login SDK (not part of this project), under the names its callers use.
// NaverIdLoginSDK: authenticate signs in the account named on standin.SignInStandIn, or fails as chosen there.
package j7;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import m7.l_2;
import standin.SignInStandIn;

public class a_2 {
    /** INSTANCE */
    public static final a_2 a = new a_2();

    private String clientId;
    private String accessToken;
    private long expiresAt;

    /** initialize */
    public void m(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    /** authenticate */
    public void a(Activity activity, l_2 callback) {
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

    /** getAccessToken */
    public String b() {
        return accessToken;
    }

    /** getRefreshToken */
    public String h() {
        return accessToken == null ? null : "refresh-" + accessToken;
    }

    /** getExpiresAt */
    public long e() {
        return expiresAt;
    }

    /** getTokenType */
    public String j() {
        return "bearer";
    }

    /** getState */
    public String i() {
        return accessToken == null ? "NEED_LOGIN" : "OK";
    }
}
