/*
 * Drives the SDK's third-party logins, its user center, the floating ball, sharing and the user
 * center's file chooser end to end under Robolectric, on the shared setup of SdkTestCase. Each
 * login test first tells the sign-in helper to sign a user in, cancel or fail. It then opens the
 * login screen, taps a type in its list and answers whatever the screen started: an activity
 * result, a storage prompt, or a redirect intent delivered back to the screen for TikTok. Success
 * is checked through the game's recorded events and the stored user rows, failure through the
 * latest toast. The user-center tests reach the page's JavaScript bridge and chrome client through
 * Robolectric's WebView shadow and answer the activities they start in the same way.
 */
package com.jallaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.jallaren.controller.JallaRenUserCenterJs;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.interfaces.JallaRenShareCallBack;
import com.jallaren.sdk.JallaRenSDK;
import com.jallaren.views.JallaRenDefaultLoginView;
import com.jallaren.views.JallaRenFloatDialog;
import com.jallaren.views.JallaRenUserCenter;
import com.tiktok.open.sdk.auth.AuthApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SignInStandIn;

public class ThirdPartyTest extends SdkTestCase {
    /** Answers the sign-in screen that the login screen started for a result. */
    private void answerSignIn(Activity screen, int requestCode) {
        // Takes the oldest activity the screen started for a result, so each call consumes one
        // pending sign-in request.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // Checks that the screen started the sign-in of the expected type, since the tests give
        // each type its own request code, such as 51 or 64206.
        assertEquals(requestCode, request.requestCode);
        // The answer is always RESULT_OK with an empty intent; whether the sign-in succeeds
        // follows from what the sign-in helper was told earlier, as the cancel test shows.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        // Runs the main-looper work that the result posts, so the caller can assert right after
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A first login of an account the server does not know goes through a storage prompt (request
     * 31) before it finishes. Granting storage lets exactly one picture reach the gallery. The
     * only stored row is named as the type prefix plus the signed-in name: "gina" becomes
     * google_gina.
     */
    @Test public void googleLoginOfANewAccountSavesItsPictureAfterThePermission() {
        SignInStandIn.signIn("gina");
        JallaRenDefaultLoginView screen = loginScreen();
        clickLoginType(screen, "default_login_recyclerview", "Google");
        answerSignIn(screen, 51);
        answerStorageTips(screen, 31, true);
        // The success event carries the server's user id for google_gina, which shows that the
        // login created that account on the server.
        awaitEvent("onLoginSuccess " + server.account("google_gina").userId);
        assertEquals(1, GalleryShadow.saved.size());
        assertEquals("google_gina", JallaRenUserDBManager.getInstance().getAllUserInfo().get(0).getUserName());
    }

    /**
     * Refusing the storage prompt (request 30 here) does not stop the login; it only means nothing
     * is saved to the gallery.
     */
    @Test public void facebookLoginWithStorageRefusedStillLogsIn() {
        SignInStandIn.signIn("fred");
        JallaRenDefaultLoginView screen = loginScreen();
        clickLoginType(screen, "default_login_recyclerview", "Facebook");
        answerSignIn(screen, 64206);
        answerStorageTips(screen, 30, false);
        awaitEvent("onLoginSuccess " + server.account("facebook_fred").userId);
        assertTrue(GalleryShadow.saved.isEmpty());
    }

    @Test public void naverLoginOfAKnownAccountGoesStraightIn() {
        // Because the account exists beforehand, the login needs no activity result or storage
        // answer from the test and saves nothing to the gallery.
        server.addAccount("naver_nina", "pw");
        SignInStandIn.signIn("nina");
        JallaRenDefaultLoginView screen = loginScreen();
        clickLoginType(screen, "default_login_recyclerview", "Naver");
        awaitEvent("onLoginSuccess " + server.account("naver_nina").userId);
        assertTrue(GalleryShadow.saved.isEmpty());
    }

    @Test public void tiktokLoginComesBackThroughTheRedirect() {
        grantStorage();
        SignInStandIn.signIn("tina");
        JallaRenDefaultLoginView screen = loginScreen();
        // The controller is kept because the TikTok answer comes back as a new intent to the same
        // screen, not as an activity result.
        org.robolectric.android.controller.ActivityController<?> screenController = lastStarted;
        clickLoginType(screen, "default_login_recyclerview", "TikTok");
        // lastRedirect gives the redirect the auth flow produced, and newIntent delivers it to the
        // screen as the system would.
        screenController.newIntent(AuthApi.lastRedirect());
        awaitEvent("onLoginSuccess");
        assertTrue(game.events.stream().anyMatch(e -> e.startsWith("onLoginSuccess " + server.account("tiktok_tina").userId)));
        // The registration type recorded in JallaRenStatus follows the login type that was used,
        // here tiktok.
        assertEquals("tiktok", com.jallaren.model.JallaRenStatus.instance().sdkUserRegType);
    }

    @Test public void cancelledSignInsReachTheScreensFailurePath() {
        // One screen serves all three types in turn. A cancelled result gives "Login failed", and
        // a redirect without a code gives "AuthCode isEmpty". Once the helper is set to fail, the
        // Naver path shows its error toast asynchronously, which is why only that one is awaited.
        SignInStandIn.cancel();
        JallaRenDefaultLoginView screen = loginScreen();
        org.robolectric.android.controller.ActivityController<?> screenController = lastStarted;
        clickLoginType(screen, "default_login_recyclerview", "Google");
        answerSignIn(screen, 51);
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        clickLoginType(screen, "default_login_recyclerview", "TikTok");
        screenController.newIntent(AuthApi.lastRedirect());
        assertEquals("AuthCode isEmpty", ShadowToast.getTextOfLatestToast());
        SignInStandIn.fail();
        clickLoginType(screen, "default_login_recyclerview", "Naver");
        await("naver error", () -> "naver login error".equals(ShadowToast.getTextOfLatestToast()));
        // None of the three failures may have reported a login to the game.
        assertTrue(game.events.stream().noneMatch(e -> e.startsWith("onLoginSuccess")));
    }

    @Test public void unansweredTokenChecksReachTheScreensFailurePath() {
        // With the four token-check endpoints down, each local sign-in succeeds but the server
        // check fails, and every type must show the same network toast.
        server.down.addAll(java.util.List.of("/oauth2/GoogleLogin", "/oauth2/FaceBookLogin", "/oauth2/NaverLogin", "/oauth2/TiktokLogin"));
        SignInStandIn.signIn("nora");
        JallaRenDefaultLoginView screen = loginScreen();
        org.robolectric.android.controller.ActivityController<?> screenController = lastStarted;
        // Each row holds a type and its sign-in request code; an empty code marks the types whose
        // sign-in the test does not answer with an activity result.
        String[][] types = {{"Google", "51"}, {"Facebook", "64206"}, {"Naver", ""}, {"TikTok", ""}};
        for (String[] type : types) {
            // The toast is reset each round, so the await can only be satisfied by the toast that
            // this type produced.
            ShadowToast.reset();
            clickLoginType(screen, "default_login_recyclerview", type[0]);
            if (!type[1].isEmpty()) answerSignIn(screen, Integer.parseInt(type[1]));
            if (type[0].equals("TikTok")) screenController.newIntent(AuthApi.lastRedirect());
            await(type[0] + " network error", () -> "Network error, please try again".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(game.events.stream().noneMatch(e -> e.startsWith("onLoginSuccess")));
    }

    /**
     * Opens the user center for a token through the SDK and returns the activity the game started.
     */
    private JallaRenUserCenter userCenter(String token) {
        JallaRenSDK.openUserCenter(game, token);
        return startedActivity(game, JallaRenUserCenter.class);
    }

    @Test public void userCenterOpensOnTheTokenAndItsBridgeDoesItsJobs() throws Exception {
        server.addAccount("uma", "secret1");
        logIn(loginScreen(), "uma", "secret1");
        awaitEvent("onLoginSuccess");
        JallaRenUserCenter center = userCenter("tk-uma");
        WebView web = view(center, "jallaren_usercenter_webview");
        // The page URL carries the token as access_token, followed by a language parameter whose
        // value is not checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/usercenter/tabs?access_token=tk-uma&language="));
        JallaRenUserCenterJs bridge = (JallaRenUserCenterJs) shadowOf(web).getJavascriptInterface("android");
        // The bridge takes JSON strings; binding writes the email and the phone into the logged-in
        // user's stored row.
        bridge.bindEmail("{\"email\":\"uma@mail.test\"}");
        bridge.bindPhone("{\"phone\":\"123\"}");
        assertEquals("uma@mail.test", JallaRenUserDBManager.getInstance().getAllUserInfo().get(0).getEmail());
        assertEquals("123", JallaRenUserDBManager.getInstance().getAllUserInfo().get(0).getPhone());

        // Of the two addresses, only the https one starts an activity: after both calls exactly
        // one is queued, and the second read finds nothing.
        bridge.openBrowser("file:///etc/passwd");
        bridge.openBrowser("https://help.example/faq");
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(center).getNextStartedActivity();
        assertEquals("https://help.example/faq", browser.getDataString());
        assertNull(shadowOf(center).getNextStartedActivity());

        SignInStandIn.signIn("uma");
        // A Facebook login started from the page answers through the user center's activity
        // result.
        bridge.startFacebookLogin("");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(center).getNextStartedActivityForResult();
        shadowOf(center).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // The result is handed back to the page by loading javascript:facebookUserInfo with the
        // token the sign-in helper produced for uma.
        assertEquals("javascript:facebookUserInfo(\"facebook-token:uma\")", shadowOf(web).getLastLoadedUrl());

        // After a password change, the stored password becomes "0" while the email is kept, the
        // game hears onLogoutSuccess and the user center finishes.
        bridge.changePwdSuccess("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", JallaRenUserDBManager.getInstance().getAllUserInfo().get(0).getPassword());
        assertEquals("uma@mail.test", JallaRenUserDBManager.getInstance().getAllUserInfo().get(0).getEmail());
        assertTrue(game.events.contains("onLogoutSuccess"));
        assertTrue(center.isFinishing());
    }

    @Test public void floatBallTapOpensTheUserCenterAndTheBallHides() throws Exception {
        server.addAccount("vic", "secret1");
        logIn(loginScreen(), "vic", "secret1");
        awaitEvent("onLoginSuccess");
        // showUserCenter shows the floating ball as a JallaRenFloatDialog for the given token.
        JallaRenSDK.showUserCenter("tk-vic");
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog ball = ShadowDialog.getLatestDialog();
        assertTrue(ball instanceof JallaRenFloatDialog);
        assertTrue(ball.isShowing());
        android.view.View button = ball.findViewById(com.jallaren.tools.JallaRenRes.getId(game, "jallaren_floatButton"));
        // Sends two taps, each a down and then an up 50 ms later at the same point.
        for (int tap = 0; tap < 2; tap++) {
            long t = android.os.SystemClock.uptimeMillis();
            button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 300, 0));
            button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 300, 300, 0));
        }
        // The tap opens the user center with the token given to showUserCenter as its accessToken
        // extra.
        JallaRenUserCenter center = startedActivity(game, JallaRenUserCenter.class);
        assertEquals("tk-vic", center.getIntent().getStringExtra("accessToken"));
        Thread.sleep(2700); // the idle fade's ticks queue up on the main thread; a touch then drops them
        long t = android.os.SystemClock.uptimeMillis();
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The touch brings the ball back to full opacity, so the alpha is exactly 1 once the
        // queued fade ticks are dropped.
        assertEquals(1f, button.getAlpha(), 0f);
        // Hiding the user center dismisses the ball dialog.
        JallaRenSDK.hideUserCenter();
        assertFalse(ball.isShowing());
    }

    @Test public void facebookShareAnswersThroughTheGamesActivityResult() {
        initGame();
        List<String> results = new ArrayList<>();
        JallaRenShareCallBack cb = new JallaRenShareCallBack() {
            @Override public void onSuccess(JSONObject data) { results.add("shared"); }
            @Override public void onFailed(String code, String msg, String data) { results.add(code); }
        };
        // Shares twice with the same callback, answering once with RESULT_OK and once with
        // RESULT_CANCELED.
        for (int resultCode : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            JallaRenSDK.fbShare(game, "https://game.example/invite", cb);
            ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
            // The game may have other activities started for a result ahead of the share, so they
            // are skipped until request code 42 comes up.
            while (share.requestCode != 42) {
                share = shadowOf(game).getNextStartedActivityForResult();
            }
            shadowOf(game).receiveResult(share.intent, resultCode, new Intent());
            shadowOf(Looper.getMainLooper()).idle();
        }
        // RESULT_OK reaches onSuccess and RESULT_CANCELED reaches onFailed with code -1001, in
        // that order.
        assertEquals("[shared, -1001]", results.toString());
    }

    @Test public void userCenterFileUploadHandsTheChosenFileBackToThePage() throws Exception {
        initGame();
        JallaRenUserCenter center = userCenter("tk-f");
        WebView web = view(center, "jallaren_usercenter_webview");
        List<android.net.Uri[]> chosen = new ArrayList<>();
        // chosen::add serves as the file chooser callback, so each answer appends one entry,
        // either an array of Uris or null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, null);
        ShadowActivity.IntentForResult chooser = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // A picked file comes back as the result intent's data and reaches the page as a
        // one-element array.
        shadowOf(center).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/picture/7")));
        assertEquals(1, chosen.size());
        assertEquals("content://media/picture/7", chosen.get(0)[0].toString());

        // Registering an activity for ACTION_IMAGE_CAPTURE makes the chooser offer a capture
        // intent as its first initial intent.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Shoot";
        shadowOf(center.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // as on a device, the public Pictures folder lies in external storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        // In the first round a photo is written where the capture intent points, and the page gets
        // a compressed copy. In the second round no photo is written and the temp folder is
        // replaced by a file, so no copy can be made and the page gets null.
        for (boolean shot : new boolean[]{true, false}) {
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, null);
            chooser = shadowOf(center).getNextStartedActivityForResult();
            Intent shoot = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            android.net.Uri output = shoot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            // The camera is given a content Uri as its output, while the PhotoPath extra names the
            // file behind it.
            assertEquals("content", output.getScheme());
            if (shot) {
                // substring(5) drops the first five characters of PhotoPath to get a plain file
                // path for the stream.
                try (java.io.OutputStream out = new java.io.FileOutputStream(shoot.getStringExtra("PhotoPath").substring(5))) {
                    android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                }
            } else { // the temp folder for the compressed copy cannot be written
                java.io.File temp = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "QWB/temp");
                // Both steps must succeed: the folder left by the first round is deleted, and a
                // plain file takes its name.
                assertTrue(temp.delete() && temp.createNewFile());
            }
            // the camera answers with an intent that has no data
            shadowOf(center).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        }
        // Three answers in all: the picked file, the compressed photo, and null for the copy that
        // failed.
        assertEquals(3, chosen.size());
        assertTrue(chosen.get(1)[0].toString(), chosen.get(1)[0].toString().endsWith("compress.png"));
        assertNull(chosen.get(2));
    }
}
