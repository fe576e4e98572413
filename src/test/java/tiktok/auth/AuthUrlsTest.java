/*
 * Checks the TikTok authorization URL built from an AuthRequest and the parsing of redirect URIs
 * into AuthResponse values, including the error codes given when the redirect carries a bad
 * errCode or none at all.
 */
package tiktok.auth;

import static org.junit.Assert.*;

import android.net.Uri;

import com.tiktok.open.sdk.auth.AuthRequest;
import com.tiktok.open.sdk.auth.AuthResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthUrlsTest {
    @Test public void buildsTheAuthorizeUrlWithAnS256Challenge() {
        // challenge = unpadded base64url(SHA-256(verifier))
        AuthRequest request = new AuthRequest("ck1", "user.info.basic", "com.jallaren.sdk://tiktokoauthinlogin",
                "dBjftJeZ4CVP-mJ92K9kjCwV5n6mbi2xsfqQN0oFh0I", false, "", "");
        // The URL is built for the app's package name, and the parsed result is read back one
        // query parameter at a time.
        Uri url = Uri.parse(AuthUrls.INSTANCE.buildAuthUrl(RuntimeEnvironment.getApplication(), request, "com.jallaren.sdk"));
        assertEquals("www.tiktok.com", url.getHost());
        assertEquals("/v2/auth/authorize", url.getPath());
        assertEquals("code", url.getQueryParameter("response_type"));
        assertEquals("ck1", url.getQueryParameter("client_key"));
        assertEquals("com.jallaren.sdk://tiktokoauthinlogin", url.getQueryParameter("redirect_uri"));
        assertEquals("O-kemEzqQDVCwiIeUgex1lIEwdjdbpRtLyPNVtG9-FU", url.getQueryParameter("code_challenge"));
        // app_identity must be 64 lowercase hex characters; only its form is checked here.
        assertTrue(url.getQueryParameter("app_identity").matches("[0-9a-f]{64}"));
        // The empty state and language arguments leave those parameters out of the URL entirely.
        assertNull(url.getQueryParameter("state"));
        assertNull(url.getQueryParameter("lang"));
    }

    @Test public void parsesCodeAndErrorRedirects() {
        // A code redirect gives the auth code, the scopes as granted permissions, and error code
        // 0.
        AuthResponse ok = AuthUrls.INSTANCE.parseAuthResponse(Uri.parse("app://x?code=c9&state=s&scopes=a,b"), null);
        assertEquals("c9", ok.getAuthCode());
        assertEquals("a,b", ok.getGrantedPermissions());
        assertEquals(0, ok.getErrorCode());

        // An errCode redirect keeps the numeric code and both error texts and leaves the auth code
        // empty.
        AuthResponse coded = AuthUrls.INSTANCE.parseAuthResponse(Uri.parse("app://x?errCode=10006&error=denied&error_description=no"), null);
        assertEquals("", coded.getAuthCode());
        assertEquals(10006, coded.getErrorCode());
        assertEquals("denied", coded.getAuthError());
        assertEquals("no", coded.getAuthErrorDescription());
        // A non-numeric errCode gives -1, and an error with no errCode gives -2.
        assertEquals(-1, AuthUrls.INSTANCE.parseAuthResponse(Uri.parse("app://x?errCode=oops"), null).getErrorCode());
        assertEquals(-2, AuthUrls.INSTANCE.parseAuthResponse(Uri.parse("app://x?error=e"), null).getErrorCode());
    }
}
