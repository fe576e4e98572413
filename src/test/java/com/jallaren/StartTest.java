/*
 * Checks application start and SDK init against the local server: the application class and its
 * analytics start, the server config flags applied to the SDK status, the install report, the push
 * token and config images, and init failures when the config is refused or unanswered. Init waits
 * for the answer to the notification permission before reporting anything.
 */
package com.jallaren;

import static org.junit.Assert.*;

import android.graphics.BitmapFactory;

import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.sdk.JallaRenApplication;
import com.jallaren.views.JallaRenDefaultLoginView;

import java.io.File;

import org.junit.Test;

import standin.Recorded;

public class StartTest extends SdkTestCase {
    @Test public void applicationStartsAsTheManifestsApplication() {
        assertTrue(app() instanceof JallaRenApplication);
        // The recorded events list is the failure message, showing what was recorded instead.
        assertTrue(Recorded.events().toString(), Recorded.events().contains("Adjust: start adjusttoken01 sandbox"));
    }

    @Test public void initAppliesTheServerConfigSavesTheImagesAndLoginOpensTheLoginScreen() {
        server.initFlags.put("is_email", false);
        server.initFlags.put("is_captcha", "1");
        startGame();
        // Nothing is reported until the notification permission is answered, and a denial still
        // lets init succeed.
        assertTrue(game.events.isEmpty());
        answerNotificationPermission(false);
        await("init", () -> game.events.contains("onInitSuccess"));
        assertFalse(JallaRenStatus.instance().isOpenEmailCodeAuth);
        assertTrue(JallaRenStatus.instance().isOpenPicCodeAuth);
        // The login types and the two-entry slappingFaceArray come from the server's config.
        assertEquals("1,3,4,6,7", JallaRenSDKImp.instance().getLoginTypes());
        assertEquals(2, JallaRenStatus.instance().slappingFaceArray.length());
        assertEquals(1, server.reports().stream().filter(r -> r.startsWith("/data/install")).count());
        assertTrue(Recorded.events().contains("AppsFlyer: first_open {}") || Recorded.events().stream().anyMatch(e -> e.startsWith("AppsFlyer: first_open")));
        assertTrue(server.pushTokens.size() == 1);
        // no saved account: login opens the login screen once the three config images are saved
        assertNotNull(startedActivity(game, JallaRenDefaultLoginView.class));
        for (String image : new String[]{"logo", "normal", "notbind"}) {
            File file = new File(game.getFilesDir(), "lulinimages/" + image + ".png");
            assertNotNull(image, BitmapFactory.decodeFile(file.getPath()));
        }
    }

    @Test public void configWithoutCaptchaFlagOrLoginTypesAndAnUnservedImageStillOpensTheLoginScreens() {
        // Removing the captcha flag turns picture codes off, and neither an unserved image nor an
        // empty login_type may block the login screen.
        server.initFlags.remove("is_captcha");
        server.down.add("/images/ball2.png");
        server.initFlags.put("login_type", "");
        assertNotNull(loginScreen());
        assertFalse(JallaRenStatus.instance().isOpenPicCodeAuth);
        com.jallaren.sdk.JallaRenSDK.logout();
        // After logout, the second login flow opens its own login screen.
        com.jallaren.sdk.JallaRenSDK.geleilogin();
        assertNotNull(startedActivity(game, com.jallaren.views.HYGlobaGeLeiLoginView.class));
    }

    @Test public void installIsReportedOnce() {
        initGame();
        // The game is destroyed and started again within one test, with no singleton reset in
        // between, yet install is reported only once.
        controller.pause().stop().destroy();
        initGame();
        assertEquals(1, server.reports().stream().filter(r -> r.startsWith("/data/install")).count());
    }

    @Test public void refusedConfigGivesInitFailed() {
        // A refused config gives failure -2 and no success.
        server.refuseInit = true;
        startGame();
        answerNotificationPermission(true);
        await("init failed", () -> game.events.stream().anyMatch(e -> e.startsWith("onInitFailed -2")));
        assertFalse(game.events.contains("onInitSuccess"));
    }

    @Test public void unansweredConfigGivesInitFailedWithTheNetworkError() {
        server.down.add("/Interface/getInitConfig");
        startGame();
        answerNotificationPermission(true);
        await("init failed", () -> game.events.stream().anyMatch(e -> e.equals("onInitFailed -2 Network error, please try again")));
    }
}
