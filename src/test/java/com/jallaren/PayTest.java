/*
 * Drives the pay flows of a logged-in example game against the local server: web page orders, the
 * choice dialog, Google billing with unpaid, paid and owned purchases, the refund screen, and
 * refused orders. Tests read the server's orders and the game's callback events. Billing answers
 * unpaid unless a test sets it paid. A pay right after another is refused, so tests that pay twice
 * first clear the pay manager's lastPayTime.
 */
package com.jallaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.sdk.JallaRenSDK;
import com.jallaren.views.JallaRenIsPayDialog;
import com.jallaren.views.JallaRenPayView;
import com.jallaren.views.JallaRenRefund;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Recorded;
import standin.ServerStandIn;

public class PayTest extends SdkTestCase {
    /**
     * user is the {userId, token} pair from loggedIn; only the product varies between tests, and
     * every other order field is fixed.
     */
    private void pay(String[] user, String product) {
        JallaRenSDK.pay(user[0], user[1], "game-order", "Gems", product, "0.99", "ext", "s1", "Server 1", "r1", "Hero", "10");
    }

    /**
     * Waits until the server holds an order, then takes the one with the greatest orderId; ids are
     * compared as strings, character by character.
     */
    private ServerStandIn.Order lastOrder() {
        await("order", () -> !server.orders.isEmpty());
        return server.orders.values().stream().max((a, b) -> a.orderId.compareTo(b.orderId)).get();
    }

    @Test public void webPayChecksTheOrderWhenThePageCloses() throws Exception {
        String[] user = loggedIn("walt");
        pay(user, "gems_100");
        JallaRenPayView page = startedActivity(game, JallaRenPayView.class);
        // The page must load the voucher center with the new order's id and the login token as
        // access_token.
        assertTrue(shadowOf((android.webkit.WebView) view(page, "jallaren_pay_webview")).getLastLoadedUrl()
                .startsWith("http://127.0.0.1:18080/usercenter/voucherCenter?orderId=" + lastOrder().orderId + "&access_token=" + user[1]));
        lastOrder().paid = true; // the user paid on the page
        page.closeWebView("paid");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitEvent("onPaySuccess");
        // Draining the looper before counting lets any second success callback arrive, so it would
        // be counted.
        settle();
        assertEquals(1, game.events.stream().filter(e -> e.startsWith("onPaySuccess")).count());
        assertTrue(Recorded.events().contains("AppsFlyer: first_purchase"));
        assertTrue(page.isFinishing());
    }

    @Test public void unpaidWebOrderFailsWhenBackIsPressedAndASecondPayWithinFiveSecondsIsRefused() {
        String[] user = loggedIn("xena");
        pay(user, "gems_100");
        // Paying for the same product again at once is refused with a toast, and the server still
        // ends with a single order.
        pay(user, "gems_100");
        assertEquals("Please wait a moment before paying again", ShadowToast.getTextOfLatestToast());
        JallaRenPayView page = startedActivity(game, JallaRenPayView.class);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitEvent("onPayFailed -3 order not paid");
        assertEquals(1, server.orders.size());
    }

    @Test public void withWebPayChoiceTheDialogComesFirst() {
        // With is_web_pay set, the SDK shows the pay-choice dialog before opening any page;
        // confirming opens the web pay view.
        server.initFlags.put("is_web_pay", "1");
        String[] user = loggedIn("yuri");
        pay(user, "gems_100");
        await("choice", () -> ShadowDialog.getLatestDialog() instanceof JallaRenIsPayDialog);
        JallaRenIsPayDialog choice = (JallaRenIsPayDialog) ShadowDialog.getLatestDialog();
        choice.findViewById(com.jallaren.tools.JallaRenRes.getId(game, "jallaren_ispay_confirm")).performClick();
        assertNotNull(startedActivity(game, JallaRenPayView.class));
    }

    @Test public void googlePayUnpaidFailsAndPaidIsVerifiedConsumedAndCounted() {
        server.orderType = "google";
        String[] user = loggedIn("zoe");
        pay(user, "gems_100");
        // The billing client answers unpaid by default, so the first Google pay fails with -4 and
        // the order stays unpaid.
        awaitEvent("onPayFailed -4");
        assertFalse(lastOrder().paid);

        setBillingPaid(true);
        // Clearing lastPayTime lets the second pay through instead of being refused as too soon.
        org.robolectric.util.ReflectionHelpers.setField(com.jallaren.controller.JallaRenPayManager.instance(), "lastPayTime", 0L);
        pay(user, "gems_100");
        awaitEvent("onPaySuccess");
        assertTrue(lastOrder().paid);
        // An emptied owned list shows that the paid purchase was consumed.
        await("consumed", () -> ((List<?>) org.robolectric.util.ReflectionHelpers.getStaticField(BillingClient.class, "owned")).isEmpty());
        await("purchase events", () -> Recorded.events().contains("FacebookEvents: first_purchase"));
    }

    @Test public void anAlreadyOwnedPurchaseIsRecovered() {
        server.orderType = "google";
        String[] user = loggedIn("abe");
        pay(user, "gems_500");
        awaitEvent("onPayFailed -4");
        ServerStandIn.Order earlier = lastOrder();
        // a purchase of that order that was bought but never verified nor consumed
        setBillingPaid(true);
        BillingClient.newBuilder(game).setListener((result, purchases) -> { }).enablePendingPurchases().build().launchBillingFlow(game,
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails("gems_500")).setObfuscatedAccountId(earlier.orderId).setObfuscatedProfileId(earlier.orderId).build());
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.util.ReflectionHelpers.setField(com.jallaren.controller.JallaRenPayManager.instance(), "lastPayTime", 0L);
        Recorded.clear();
        pay(user, "gems_500");
        awaitEvent("onPaySuccess");
        // Success marks the earlier order paid, so the owned purchase was matched to its own order
        // rather than to the new one.
        assertTrue(earlier.paid);
        // the purchase events are for the recovered order, the first one paid
        await("purchase events", () -> Recorded.events().contains("AppsFlyer: first_purchase"));
    }

    private static com.android.billingclient.api.SkuDetails skuDetails(String sku) {
        return org.robolectric.util.ReflectionHelpers.callConstructor(com.android.billingclient.api.SkuDetails.class,
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, sku),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "inapp"));
    }

    @Test public void refundedOrdersMustBeBoughtAgainBeforeTheCheckFinishes() {
        server.orderType = "google";
        // With is_repayment on, checkRefund opens the refund screen for the order the server has
        // marked refunded.
        server.initFlags.put("is_repayment", true);
        setBillingPaid(true);
        String[] user = loggedIn("bea");
        pay(user, "gems_100");
        awaitEvent("onPaySuccess");
        server.refund(lastOrder().orderId);
        List<String> finished = new ArrayList<>();
        JallaRenSDK.checkRefund(user[0], user[1], (JallaRenCallBack) finished::add);
        JallaRenRefund refund = startedActivity(game, JallaRenRefund.class);
        // Back is consumed and the screen stays open: the refunded order must be bought again
        // first.
        assertTrue(refund.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(refund.isFinishing());
        ListView list = view(refund, "jallaren_refund_orderlist");
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        // Clicking the single refunded order buys it again with billing paid; the server then
        // clears its refunded mark and the screen finishes.
        list.performItemClick(list.getChildAt(0), 0, 0);
        await("bought again", () -> finished.contains("finish"));
        assertFalse(lastOrder().refunded);
        assertTrue(refund.isFinishing());
    }

    @Test public void aRefusedOrderIsReportedAndAnOrderTypeWithoutItsChannelOpensNothing() {
        String[] user = loggedIn("cyd");
        // A token the server rejects gives failure -1 with the server's message, also shown as a
        // toast.
        JallaRenSDK.pay(user[0], "not-a-token", "game-order", "Gems", "gems_100", "0.99", "ext", "s1", "Server 1", "r1", "Hero", "10");
        awaitEvent("onPayFailed -1 token invalid");
        assertEquals("token invalid", ShadowToast.getTextOfLatestToast());

        // With a mycard order type, the order is created, but the web pay page does not open and
        // no Google purchase is made.
        server.orderType = "mycard";
        org.robolectric.util.ReflectionHelpers.setField(com.jallaren.controller.JallaRenPayManager.instance(), "lastPayTime", 0L);
        pay(user, "gems_100");
        await("order", () -> !server.orders.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        for (android.content.Intent i; (i = shadowOf(game).getNextStartedActivity()) != null; ) {
            assertNotEquals(JallaRenPayView.class.getName(), i.getComponent() == null ? "" : i.getComponent().getClassName());
        }
        assertTrue(((List<?>) org.robolectric.util.ReflectionHelpers.getStaticField(BillingClient.class, "owned")).isEmpty());
    }
}
