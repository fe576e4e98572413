/*
 * Robolectric tests for the JuHeSdk facade, driven through ExampleJuHeGameActivity and the test
 * server. initHost() must run first: it starts the host, answers the privacy alert and the
 * notification permission request, and waits for the init success event. loginHost() builds on it
 * by logging in through the default login screen. The host records each facade event in
 * host.events, which juheEvent() polls by prefix. Both callbacks append to the shared results list
 * with a prefix; several asserts index into that list by position, so the order of calls within a
 * test matters.
 */
package com.jallaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.gartavia.callback.JuHeCommonCb;
import com.gartavia.callback.OnJuHeLogoutCallBack;
import com.gartavia.callback.OnJuHePayCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.models.JuHeAgeTipsModel;
import com.gartavia.status.JuHeStatus;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.jallaren.controller.JallaRenUserCenterJs;
import com.jallaren.example.ExampleJuHeGameActivity;
import com.jallaren.sdk.JallaRenSDK;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.views.JallaRenDefaultLoginView;
import com.jallaren.views.JallaRenFloatDialog;
import com.jallaren.views.JallaRenPayView;
import com.jallaren.views.JallaRenUserCenter;
import com.jallaren.views.JallaRenVIPInfoDialog;
import com.nortalor.NortaLor;
import com.tiktok.open.sdk.auth.AuthApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Recorded;
import standin.SignInStandIn;

public class JuHeTest extends SdkTestCase {
    /**
     * Kept so a test can deliver a later intent to the running host, as the bind flow does with
     * newIntent.
     */
    private ActivityController<ExampleJuHeGameActivity> hostController;
    private ExampleJuHeGameActivity host;
    /**
     * JUnit builds a fresh instance per test, so the list starts empty in every test.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Matches any event recorded so far, earlier ones included; tests that need a second
     * occurrence count matches instead.
     */
    private void juheEvent(String prefix) {
        await(prefix, () -> host.events.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    private void agreePrivacy(boolean agree) {
        // Waits because the consent alert is shown asynchronously; it takes the most recent alert
        // dialog, so any alert opened later would be taken instead.
        await("privacy consent", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(agree ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ExampleJuHeGameActivity initHost() {
        return initHost(false);
    }

    /** Starts the game on the aggregating layer and completes its init; login then opens the login screen. */
    private ExampleJuHeGameActivity initHost(boolean readPolicyFirst) {
        hostController = Robolectric.buildActivity(ExampleJuHeGameActivity.class).setup();
        host = hostController.get();
        // The neutral button opens the policy page for a result; answering it with RESULT_CANCELED
        // returns to the consent alert, which agreePrivacy(true) then accepts.
        if (readPolicyFirst) {
            await("privacy consent", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        }
        agreePrivacy(true);
        // The permission request is answered by calling onRequestPermissionsResult directly with
        // request code 40 and a grant, since Robolectric shows no permission prompt.
        await("channel init asks for notifications", () -> shadowOf(host).getLastRequestedPermission() != null);
        host.onRequestPermissionsResult(40, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Init counts as done only once the host has recorded this exact success event.
        juheEvent("onJuHeInitSuccess 9001 google");
        return host;
    }

    /**
     * Registers the account on the server, logs in through the login screen, and returns "jh" plus
     * the server's user id, the form the login event carries.
     */
    private String loginHost(String name) {
        server.addAccount(name, "secret1");
        initHost();
        logIn(startedActivity(host, JallaRenDefaultLoginView.class), name, "secret1");
        juheEvent("onJuHeLoginSuccess jh" + server.account(name).userId);
        return "jh" + server.account(name).userId;
    }

    private final JuHeCommonCb commonCb = new JuHeCommonCb() {
        @Override public void onJuHeSuccess(String msg) { results.add("ok " + msg); }
        @Override public void onJuHeFail(String msg) { results.add("fail " + msg); }
    };

    private final OnJuHePayCallBack payCb = new OnJuHePayCallBack() {
        @Override public void onJuHePaySuccess(String msg) { results.add("paid " + msg); }
        @Override public void onJuHePayFailed(String code, String msg, String data) { results.add("pay failed " + code + " " + msg); }
    };

    @Test public void initRunsConsentAgeTipsAndTheChannelThenReportsActivationAndOffersTheUpdate() throws Exception {
        // Set before init so the update check finds version 2.0; the update screen must then
        // receive that JSON in its JUHE_UPDATE extra.
        server.juheUpdate = new JSONObject().put("success", true).put("data", new JSONObject().put("version", "2.0").put("url", "https://game.example"));
        initHost();
        assertTrue(JuHeAgeTipsModel.instance().isShowing());
        await("activation", () -> server.reports().stream().anyMatch(r -> r.startsWith("/juhe/api/sdk/active")));
        assertTrue(startedActivity(host, com.gartavia.view.JuHeUpdateView.class).getIntent().getStringExtra("JUHE_UPDATE").contains("2.0"));
    }

    /**
     * Has no asserts of its own; the awaits inside initHost(true) fail the test if init does not
     * finish after the policy page closes.
     */
    @Test public void readingThePolicyDuringConsentComesBackToTheConsentAndInitFinishes() {
        initHost(true);
    }

    @Test public void refusedPrivacyStopsInitBeforeTheChannel() {
        hostController = Robolectric.buildActivity(ExampleJuHeGameActivity.class).setup();
        host = hostController.get();
        agreePrivacy(false);
        // Refusal can only be shown by nothing happening, so the test lets time pass instead of
        // awaiting an event.
        settleFor(300);
        assertTrue(host.events.isEmpty());
        assertNull(shadowOf(host).getLastRequestedPermission());
    }

    /**
     * Idles the main looper about every 20 ms until millis of real time have passed. An interrupt
     * is turned into an AssertionError so that the test fails.
     */
    private static void settleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    @Test public void loginIsVerifiedByTheAggregatingServerAndABannedAccountIsRefused() throws Exception {
        loginHost("lena");
        // A successful login must record the tracker login event and a sdk_login analytics event.
        assertTrue(Recorded.events().stream().anyMatch(e -> e.startsWith("Adjust: event evlogin")));
        await("sdk_login event", () -> server.statsEvents().stream().anyMatch(e -> "sdk_login".equals(e.optString("eventName"))));

        // Bans the account by its server id; the next login must fail with -20001 and show the
        // server's ban message in an alert.
        server.bannedUsers.add(server.account("lena").userId);
        JuHeSdk.getInstance().doJuHeLogin(host);
        juheEvent("onJuHeLoginFailed -20001");
        assertEquals("this account is banned", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test public void theGamesLogoutCallbackHearsAndASwitchInsideTheSdkReachesTheLoginCallback() {
        loginHost("omar");
        // The game's own logout callback must get the answer, while the host's global logout
        // listener must stay silent for this call.
        JuHeSdk.getInstance().doJuHeLogout(new OnJuHeLogoutCallBack() {
            @Override public void onJuHeLogoutSuccess(String msg) { results.add("game logout"); }
            @Override public void onJuHeLogoutFailed(String msg) { results.add("game logout failed"); }
        });
        await("game logout", () -> results.contains("game logout"));
        assertFalse(host.events.stream().anyMatch(e -> e.startsWith("onJuHeLogoutSuccess")));
        JuHeSdk.getInstance().doJuHeInsideLogin(host);
        // Inside login must produce a second login success, so the test counts matches instead of
        // using juheEvent.
        await("inside login", () -> host.events.stream().filter(e -> e.startsWith("onJuHeLoginSuccess jh")).count() == 2);

        JuHeSdk.getInstance().doJuHeShowGameCenter();
        WebView page = view(startedActivity(host, JallaRenUserCenter.class), "jallaren_usercenter_webview");
        ((JallaRenUserCenterJs) shadowOf(page).getJavascriptInterface("android")).switchUser("");
        juheEvent("onJuHeLogoutSuccess logout success");
        // The switch reaches the host's logout listener but not the game's earlier callback, and
        // both logouts are reported to the server.
        assertEquals(List.of("game logout"), results);
        assertEquals(2, server.reports().stream().filter(r -> r.startsWith("/juhe/api/sdk/logout")).count());
    }

    @Test public void chooseServerAnswersTheLoggedInChannelUserAndFailsBeforeLogin() {
        server.addAccount("ugo", "secret1");
        initHost();
        // Before any login, choosing a server must fail with "-1 not logged in".
        JuHeSdk.getInstance().doJuHeChooseServer("s2", host);
        juheEvent("onJuHeLoginFailed -1 not logged in");
        logIn(startedActivity(host, JallaRenDefaultLoginView.class), "ugo", "secret1");
        juheEvent("onJuHeLoginSuccess jh");
        JuHeSdk.getInstance().doJuHeChooseServer("s2", host);
        // After login, choosing a server answers again with the logged-in user, so two identical
        // success events are expected.
        assertEquals(2, host.events.stream().filter(e -> e.equals("onJuHeLoginSuccess jh" + server.account("ugo").userId)).count());
    }

    @Test public void floatBallHidesAndComesBackForTheLoggedInAccount() {
        loginHost("tara");
        // Idles after each step because showing and hiding the float dialog is posted to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        JuHeSdk.getInstance().doJuHeHideFloat();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(showing(JallaRenFloatDialog.class));
        JuHeSdk.getInstance().doJuHeShowFloat(host);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(showing(JallaRenFloatDialog.class));
    }

    @Test public void publicAndUserDataReachAnalyticsWithTheAppVersion() throws Exception {
        loginHost("vera");
        // The regex requires app_version to be followed by a comma or a closing brace, so the
        // value must be exactly 1, not 10 or 1.2.
        assertTrue(server.reports().stream().anyMatch(r -> r.startsWith("/juhe/api/sdk/active") && r.matches(".*app_version=1[,}].*")));
        JuHeSdk.getInstance().doJuHeExtendsApi(1011, new JSONObject().put("guild", "north"), commonCb);
        JallaRenSDK.setShuShuUserData(new JSONObject().put("vip_tier", "gold"));
        NortaLor.event("guild_war", new JSONObject());
        await("events", () -> server.statsEvents().stream().anyMatch(e -> "guild_war".equals(e.optString("eventName")))
                && server.statsEvents().stream().anyMatch(e -> "reportUser".equals(e.optString("type"))));
        for (JSONObject event : server.statsEvents()) {
            JSONObject data = event.getJSONObject("data");
            if ("guild_war".equals(event.optString("eventName"))) {
                // The guild set through the 1011 call is expected in the later guild_war event's
                // data, together with zl_app_version.
                assertEquals("north", data.getString("guild"));
                assertEquals("1.0.0", data.getString("zl_app_version"));
            } else if ("reportUser".equals(event.optString("type"))) {
                assertEquals("gold", data.getJSONObject("properties").getString("vip_tier"));
            }
        }
    }

    /**
     * Only the product varies; price, server and role fields are fixed for every pay test.
     */
    private JuHePayInfo payInfo(String product) {
        JuHePayInfo info = new JuHePayInfo();
        info.setProductId(product);
        info.setProductName("Gems");
        info.setProductPrice("0.99");
        info.setServerId("s1");
        info.setServerName("Server 1");
        info.setRoleId("r1");
        info.setRoleName("Hero");
        info.setRoleLevel("3");
        return info;
    }

    @Test public void payGoesThroughTheAggregatingOrderToTheChannelAndABusyPayKeepsTheOrderInFlight() {
        loginHost("pia");
        JuHeSdk.getInstance().doJuHePay(payInfo("gems_100"), payCb);
        // Sent while the first pay is still open: exactly one order, for gems_100, is expected to
        // reach the server.
        JuHeSdk.getInstance().doJuHePay(payInfo("gems_999"), payCb);
        JallaRenPayView page = startedActivity(host, JallaRenPayView.class);
        await("order", () -> !server.orders.isEmpty());
        assertEquals("gems_100", server.orders.values().iterator().next().productId);
        server.orders.values().forEach(order -> order.paid = true);
        // Closing the page with "paid" after the order is marked paid must end the first pay with
        // "paid pay success".
        page.closeWebView("paid");
        await("paid", () -> results.contains("paid pay success"));

        // A pay type of "7" from the server must fail the pay with code -2.
        server.juhePayType = "7";
        JuHeSdk.getInstance().doJuHePay(payInfo("gems_100"), payCb);
        await("pay type", () -> results.contains("pay failed -2 pay type error"));

        // With refund agreement on, pay first shows an alert; declining it must fail with "-1
        // refused".
        JuHeStatus.instance().refund_agreement = true;
        JuHeStatus.instance().refund_agreement_url = "http://127.0.0.1:18080/usercenter/refund";
        JuHeSdk.getInstance().doJuHePay(payInfo("gems_100"), payCb);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pay failed -1 refused", results.get(results.size() - 1));
    }

    private static JuHeGameData role(String roleId, String roleName) {
        JuHeGameData data = new JuHeGameData();
        data.setRoleId(roleId);
        data.setRoleName(roleName);
        data.setRoleLevel("1");
        data.setServerId("s1");
        data.setServerName("Server 1");
        data.setRoleCreateTime("1700000000");
        return data;
    }

    @Test public void roleDataReachesAnalyticsTheAggregatingServerAndTheChannel() {
        loginHost("quinn");
        JuHeGameData data = role("r9", "Mage");
        JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_CREATE_ROLE);
        // A created role must reach both the aggregating server's role data report and the create
        // report.
        await("reports", () -> server.reports().stream().anyMatch(r -> r.startsWith("/juhe/api/sdk/roleData") && r.contains("role_id=r9"))
                && server.reports().stream().anyMatch(r -> r.startsWith("/data/create") && r.contains("role_name=Mage")));
        JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
        // A role login is expected to hide the age tips shown since init.
        assertFalse(JuHeAgeTipsModel.instance().isShowing());
    }

    @Test public void extendsApiCallsReachTheChannel() throws Exception {
        loginHost("rosa");
        JuHeSdk.getInstance().doJuHeExtendsApi(1010, new JSONObject().put("event_name", "boss_down"), commonCb);
        assertTrue(Recorded.events().contains("AppsFlyer: boss_down"));
        JuHeSdk.getInstance().doJuHeExtendsApi(1018, new JSONObject(), commonCb);
        // results grow in this order: "fail not bind", "ok bind success", "ok bind", then the
        // first 1013 failure, which makes the size 4 checked below.
        assertEquals("fail not bind", results.get(0));

        SignInStandIn.signIn("rosa_tt");
        JuHeSdk.getInstance().doJuHeExtendsApi(1019, new JSONObject(), commonCb);
        // Delivers the auth redirect to the running host as a new intent, which completes the
        // bind.
        hostController.newIntent(AuthApi.lastRedirect());
        await("bound", () -> results.contains("ok bind success"));
        JuHeSdk.getInstance().doJuHeExtendsApi(1018, new JSONObject(), commonCb);
        assertEquals("ok bind", results.get(results.size() - 1));
        assertEquals("rosa_tt", server.account("rosa").tiktokId);

        JuHeSdk.getInstance().doJuHeExtendsApi(1013, new JSONObject(), commonCb);
        await("vip status", () -> results.stream().anyMatch(r -> r.startsWith("fail")) && results.size() == 4);
        JuHeSdk.getInstance().doJuHePay(payInfo("gems_100"), payCb);
        await("order", () -> !server.orders.isEmpty());
        server.orders.values().forEach(order -> order.paid = true);
        // The pay above is never closed, so its callback adds nothing; the second 1013 call is the
        // fifth result and must answer with a JSON object.
        JuHeSdk.getInstance().doJuHeExtendsApi(1013, new JSONObject(), commonCb);
        await("vip", () -> results.size() == 5);
        assertTrue(results.get(4), results.get(4).startsWith("ok {"));

        JuHeSdk.getInstance().doJuHeExtendsApi(1001, new JSONObject().put("fb_share_url", "https://game.example"), commonCb);
        Intent share = shadowOf(host).getNextStartedActivity();
        // Skips the other activities started on the host until one with the share action is found.
        while (share != null && !"com.facebook.standin.SHARE".equals(share.getAction())) {
            share = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull(share);
    }

    private String vipPage() {
        WebView page = showing(JallaRenVIPInfoDialog.class).findViewById(JallaRenRes.getId(host, "vip_info_webview"));
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test public void vipPageShowsTheRoleThatEnteredLast() throws Exception {
        loginHost("wes");
        JuHeSdk.getInstance().doJuHeExtendsApi(1012, new JSONObject(), commonCb);
        // Before any role login, the VIP page URL carries the literal role_id=null.
        assertTrue(vipPage().contains("&role_id=null&"));
        showing(JallaRenVIPInfoDialog.class).dismiss();
        JuHeSdk.getInstance().doJuHeSubmitGameData(role("np-404", "R&D #1"), JuHeConstants.JUHE_DATA_ROLE_LOGIN);
        JuHeSdk.getInstance().doJuHeExtendsApi(1012, new JSONObject(), commonCb);
        // The role name "R&D #1" must be percent-encoded: the space as %20, & as %26 and # as %23,
        // so it cannot split the query.
        assertTrue(vipPage().contains("&server_id=s1&server_name=Server%201&role_id=np-404&role_name=R%26D%20%231&"));
    }

    @Test public void theRestOfTheFacade() throws Exception {
        loginHost("sam");
        List<String> ids = new ArrayList<>();
        JuHeSdk.getInstance().doGetJuHeServerId((serverId, channelId) -> ids.add(serverId + "/" + channelId));
        JuHeSdk.getInstance().JuHeCheckShowUserCenter(show -> ids.add("bbs " + show));
        JuHeSdk.getInstance().getJuHeActiveConfiguration(host, result -> ids.add(result == null ? "null" : "activity config"));
        // The three answers may come in any order, hence containsAll.
        await("answers", () -> ids.size() == 3);
        // The server id and channel id match those in the init success event.
        assertTrue(ids.containsAll(List.of("9001/google", "bbs true", "activity config")));
        JuHeSdk.getInstance().doJuHeSendH5LoadingData(host, "https://page", "shop", "top", "1");
        await("h5 report", () -> server.reports().stream().anyMatch(r -> r.startsWith("/juhe/api/sdk/h5Loading") && r.contains("web_view_from=shop")));

        JuHeSdk.getInstance().hideJuHeAgeFitView();
        assertFalse(JuHeAgeTipsModel.instance().isShowing());
        JuHeSdk.getInstance().showJuHeAgeFitView();
        assertTrue(JuHeAgeTipsModel.instance().isShowing());

        JuHeSdk.getInstance().doJuHeShowGameCenter();
        assertNotNull(startedActivity(host, JallaRenUserCenter.class));
        JuHeSdk.getInstance().doJuHeAppExit(() -> ids.add("exit"));
        // Checked without await: the exit callback must run at once.
        assertTrue(ids.contains("exit"));
        JuHeSdk.getInstance().doJuHeSetNewParams("c7", "p7", "key7");
        JuHeSdk.getInstance().doGetJuHeServerId((serverId, channelId) -> ids.add("signed"));
        // After new params are set, a server id request must still get an answer.
        await("signed request", () -> ids.contains("signed"));
    }
}
