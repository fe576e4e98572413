// Stand-in for the TikTok OpenSDK (not part of this project), under the names its callers use.
// AuthApi: authorize builds the web authorize URL (tiktok.auth.AuthUrls) and opens it; the stand-in TikTok then
// answers with the redirect of lastRedirect(): a code made from the account named on standin.SignInStandIn, or an
// error. getAuthResponseFromIntent reads only an intent whose data is that redirect.
package com.tiktok.open.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import standin.Recorded;
import standin.SignInStandIn;
import tiktok.auth.AuthUrls;

public class AuthApi {
    private static String lastRedirectUri;
    private final Activity activity;

    public AuthApi(Activity activity) {
        this.activity = activity;
    }

    public enum AuthMethod { TikTokApp, ChromeTab }

    public boolean authorize(AuthRequest request, AuthMethod method) {
        String url = AuthUrls.INSTANCE.buildAuthUrl(activity, request, activity.getPackageName());
        Recorded.add("TikTok", "authorize " + url);
        lastRedirectUri = request.getRedirectUri();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }

    /** The redirect that the stand-in TikTok sends back for the last authorize. */
    public static Intent lastRedirect() {
        Uri.Builder uri = Uri.parse(lastRedirectUri).buildUpon();
        switch (SignInStandIn.outcome()) {
            case SIGNED_IN:
                uri.appendQueryParameter("code", SignInStandIn.token("tiktok")).appendQueryParameter("scopes", "user.info.basic");
                break;
            case CANCELLED:
                uri.appendQueryParameter("errCode", "-2").appendQueryParameter("error", "access_denied");
                break;
            default:
                uri.appendQueryParameter("errCode", "-1").appendQueryParameter("error", "server_error");
        }
        return new Intent(Intent.ACTION_VIEW, uri.build());
    }

    /** An intent that is not the redirect gives an empty response (no code, no error). */
    public AuthResponse getAuthResponseFromIntent(Intent intent, String redirectUri) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || redirectUri == null || !data.toString().startsWith(redirectUri)) {
            return new AuthResponse("", null, "", 0, null, null, null, null);
        }
        return AuthUrls.INSTANCE.parseAuthResponse(data, intent.getExtras());
    }
}
