/*
 * Robolectric tests for the SDK's event, notice, VIP and push features, each run against the test
 * server and the recorded tracker log from SdkTestCase. Each test first sets up a game with
 * initGame() or a logged-in user with loggedIn(), then calls the SDK's static entry points and
 * checks the results. Server answers arrive off the test thread, so tests poll with await() before
 * they inspect server.reports(), Recorded.events() or the dialog that showing() finds. Dialogs are
 * driven by looking up view ids by resource name through JallaRenRes and clicking them, as a user
 * would.
 */
package com.jallaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.google.firebase.messaging.RemoteMessage;
import com.jallaren.controller.JallaRenInitController;
import com.jallaren.controller.JallaRenVIPInfoCtrl;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.sdk.JallaRenSDK;
import com.jallaren.services.JallaRenFirebaseMessageService;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.views.JallaRenFaceDialog;
import com.jallaren.views.JallaRenKoreaPrivacyDialog;
import com.jallaren.views.JallaRenNoticePortrait;
import com.jallaren.views.JallaRenVFiveNoticeDialog;
import com.jallaren.views.JallaRenVIPInfoDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Recorded;

public class EventsTest extends SdkTestCase {
    /**
     * Clicks the view whose resource name is closeId, then idles the main looper so the dismissal
     * and anything the click posts run before the caller checks showing() again.
     */
    private void close(Dialog dialog, String closeId) {
        dialog.findViewById(JallaRenRes.getId(game, closeId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void roleEventsReachTheServerAndTheTrackersAndRoleLoginShowsTheScene2Pictures() {
        String[] user = loggedIn("rita");
        JallaRenSDK.uploadRoleCreate(user[0], "r1", "Hero", "1", "s1", "Server 1", "1700000000", null);
        JallaRenSDK.uploadRoleLevelUp(user[0], "r1", "Hero", "5", "s1", "Server 1", "1700000000", null);
        JallaRenSDK.uploadRoleLogin(user[0], "r1", "Hero", "5", "s1", "Server 1", "1700000000", "2", "900", null);
        // Waits on a count first because the uploads report asynchronously; each check below then
        // matches one path prefix and one query parameter, so the order in which the reports
        // arrive does not matter.
        await("reports", () -> server.reports().size() >= 4);
        assertTrue(server.reports().stream().anyMatch(r -> r.startsWith("/data/create") && r.contains("role_name=Hero")));
        assertTrue(server.reports().stream().anyMatch(r -> r.startsWith("/data/level") && r.contains("role_level=5")));
        assertTrue(server.reports().stream().anyMatch(r -> r.startsWith("/data/gameLogin") && r.contains("vip_level=2")));
        // startsWith lets a recorded entry carry more text after the event name; the level-up to 5
        // is expected as the tracker event "Lv5".
        for (String tracker : new String[]{"AppsFlyer: create_role", "Firebase: create_role", "FacebookEvents: create_role", "AppsFlyer: Lv5"}) {
            assertTrue(tracker, Recorded.events().stream().anyMatch(e -> e.startsWith(tracker)));
        }
        // The role login is expected to end with a face picture dialog; it appears only after the
        // server answers, hence the await.
        await("face picture", () -> showing(JallaRenFaceDialog.class) != null);
    }

    @Test public void customEventReachesEachTracker() throws Exception {
        initGame();
        JallaRenSDK.customEvent(game, new JSONObject().put("event_name", "tutorial_done"));
        // contains() on the list compares whole entries, so each tracker must record exactly
        // "Tracker: tutorial_done" with nothing appended.
        assertTrue(Recorded.events().contains("AppsFlyer: tutorial_done"));
        assertTrue(Recorded.events().contains("Firebase: tutorial_done"));
        assertTrue(Recorded.events().contains("FacebookEvents: tutorial_done"));
    }

    /**
     * Calls showFaceView with rule 2 twice; the first round is expected to show two pictures and
     * the second only one, and each round ends with one callback carrying "".
     */
    @Test public void facePicturesShowOnceADayUnlessTheRuleIsAlways() {
        initGame();
        List<String> done = new ArrayList<>();
        for (int round = 0; round < 2; round++) {
            JallaRenSDK.showFaceView(game, 2, done::add);
            int shown = 0;
            // Assigns and tests in one condition: each pass closes the dialog that is showing and
            // counts it, until none is left.
            for (Dialog face; (face = showing(JallaRenFaceDialog.class)) != null; shown++) {
                close(face, "jallaren_face_close");
            }
            assertEquals("round " + round, round == 0 ? 2 : 1, shown);
        }
        assertEquals(Collections.nCopies(2, ""), done);
    }

    @Test public void noticesOpenByOrientationAndNotTodayIsRemembered() {
        initGame();
        JallaRenSDK.showNoticeView("tk-n");
        JallaRenNoticePortrait notice = startedActivity(game, JallaRenNoticePortrait.class);
        // The token passed to showNoticeView must appear as the access_token query parameter of
        // the portrait notice's web page.
        assertTrue(shadowOf((android.webkit.WebView) view(notice, "jallaren_notice_webview")).getLastLoadedUrl().contains("access_token=tk-n"));

        List<String> done = new ArrayList<>();
        JallaRenSDK.showVFiveNoticeView("", done::add);
        await("first notice", () -> showing(JallaRenVFiveNoticeDialog.class) != null);
        Dialog first = showing(JallaRenVFiveNoticeDialog.class);
        ((CheckBox) first.findViewById(JallaRenRes.getId(game, "jallaren_vfive_notice_checkbox"))).setChecked(true);
        close(first, "jallaren_vfive_notice_close");
        close(showing(JallaRenVFiveNoticeDialog.class), "jallaren_vfive_notice_close");
        await("finished", () -> done.size() == 1);
        assertNull(showing(JallaRenVFiveNoticeDialog.class));
        // the next time only the notice that was not marked "not today" shows
        JallaRenSDK.showVFiveNoticeView("", done::add);
        await("second round", () -> showing(JallaRenVFiveNoticeDialog.class) != null);
        close(showing(JallaRenVFiveNoticeDialog.class), "jallaren_vfive_notice_close");
        await("finished again", () -> done.size() == 2);
        assertNull(showing(JallaRenVFiveNoticeDialog.class));
    }

    /**
     * user[0] goes where the uid goes and user[1] where the access token goes. A user with no paid
     * order gets onFailed with "-2 no VIP service", and after a paid order the same call gets
     * onSuccess.
     */
    @Test public void vipStatusAnswersBothWaysAndTheInfoPageOpens() {
        String[] user = loggedIn("vera");
        List<String> answers = new ArrayList<>();
        JallaRenCommonCallBack cb = new JallaRenCommonCallBack() {
            @Override public void onSuccess(JSONObject data) { answers.add("vip"); }
            @Override public void onFailed(String code, String msg, String data) { answers.add(code + " " + msg); }
        };
        JallaRenVIPInfoCtrl.instance().getVipStatus(game, user[1], "s1", "r1", cb);
        await("not vip", () -> answers.size() == 1);
        JallaRenSDK.pay(user[0], user[1], "game-order", "Gems", "gems_100", "9.99", "ext", "s1", "Server 1", "r1", "Hero", "10");
        await("order", () -> !server.orders.isEmpty());
        // Marks every order paid directly on the server, so no payment page needs to be completed.
        server.orders.values().forEach(order -> order.paid = true);
        JallaRenVIPInfoCtrl.instance().getVipStatus(game, user[1], "s1", "r1", cb);
        await("vip", () -> answers.size() == 2);
        assertEquals("[-2 no VIP service, vip]", answers.toString());

        JallaRenVIPInfoCtrl.instance().showVIPInfoDialog(game, user[1], "s1", "Server 1", "r1", "Hero", "10", "2", "900", cb);
        android.webkit.WebView page = showing(JallaRenVIPInfoDialog.class).findViewById(JallaRenRes.getId(game, "vip_info_webview"));
        // The VIP page URL must start with the user center path followed by the user's token.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/usercenter/vipfrom?access_token=" + user[1]));
    }

    @Test public void pushMessageIsShownAndKoreanConsentIsRecordedBeforeTheTokenUpload() {
        initGame();
        // Without this grant the notification could not be posted, and getNotification(1) would
        // have nothing to return.
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        JallaRenFirebaseMessageService service = Robolectric.setupService(JallaRenFirebaseMessageService.class);
        service.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap(), new RemoteMessage.Notification("Event", "Double gems today")));
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        // The message's body text is expected under the "android.text" extra of notification id 1.
        assertEquals("Double gems today", shadowOf(manager).getNotification(1).extras.getString("android.text"));

        // Clears earlier uploads so the size check below counts only the upload that follows
        // consent.
        server.pushTokens.clear();
        List<String> done = new ArrayList<>();
        JallaRenInitController.instance().koreaPrivacyCheck(game, done::add);
        Dialog consent = showing(JallaRenKoreaPrivacyDialog.class);
        ((CheckBox) consent.findViewById(JallaRenRes.getId(game, "jallaren_korea_privacy_push"))).setChecked(true);
        consent.findViewById(JallaRenRes.getId(game, "jallaren_korea_privacy_agree")).performClick();
        // Checked without await: the agree click must call the callback at once.
        assertEquals(1, done.size());
        // Ticking the push box before agreeing must leave push status 1.
        assertEquals(1, JallaRenInitController.instance().getPushStatus(game));
        await("token uploaded", () -> server.pushTokens.size() == 1);
        // With consent already recorded, a second check is expected to answer at once without
        // opening the dialog.
        JallaRenInitController.instance().koreaPrivacyCheck(game, done::add);
        assertEquals(2, done.size());
        assertNull(showing(JallaRenKoreaPrivacyDialog.class));
    }

    @Test public void aServerThatDoesNotAnswerEndsTheNoticesWithTheNetworkError() {
        initGame();
        // Makes the test server fail the notice request, so showVFiveNoticeView must end through
        // its callback with the network error text and open no dialog.
        server.down.add("/Interface/getNotice");
        List<String> done = new ArrayList<>();
        JallaRenSDK.showVFiveNoticeView("", done::add);
        await("answer", () -> !done.isEmpty());
        assertEquals("[Network error, please try again]", done.toString());
        assertNull(showing(JallaRenVFiveNoticeDialog.class));
    }
}
