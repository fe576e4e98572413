package com.jallaren.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.jallaren.sdk.JallaRenSDK;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.views.JallaRenDefaultLoginView;
import com.jallaren.views.JallaRenPayView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ServerStandIn;

/**
 * Starts the example game under Robolectric against the server stand-in: init, the login screen with an
 * account of the server, a role, a web pay that the player completes on the page, and logout. Each step
 * the game hears is printed as "GAME ...", each request the server gets as "[server] ...".
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test public void run() throws Exception {
        ServerStandIn server = ServerStandIn.start(ServerStandIn.DEFAULT_PORT);
        server.addAccount("demo", "demo123");
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // the player allows notifications when init asks (request code 40)
        game.onRequestPermissionsResult(40, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> game.events.contains("onInitSuccess"));

        // init calls login, which opens the login screen: the player logs in as demo
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null && started[0].getComponent() != null);
        JallaRenDefaultLoginView screen = Robolectric.buildActivity(JallaRenDefaultLoginView.class, started[0]).setup().get();
        ((TextView) screen.findViewById(JallaRenRes.getId(screen, "default_login_et_account"))).setText("demo");
        ((TextView) screen.findViewById(JallaRenRes.getId(screen, "default_login_et_pwd"))).setText("demo123");
        screen.findViewById(JallaRenRes.getId(screen, "default_login_bt_login")).performClick();
        waitFor(() -> game.events.stream().anyMatch(e -> e.startsWith("onLoginSuccess")));
        String[] login = game.events.stream().filter(e -> e.startsWith("onLoginSuccess")).findFirst().get().split(" ");

        JallaRenSDK.uploadRoleCreate(login[1], "r1", "Hero", "1", "s1", "Server 1", "1700000000", null);
        JallaRenSDK.pay(login[1], login[2], "game-order-1", "Gems", "gems_100", "0.99", "", "s1", "Server 1", "r1", "Hero", "1");
        waitFor(() -> !server.orders.isEmpty());
        waitFor(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        JallaRenPayView page = Robolectric.buildActivity(JallaRenPayView.class, started[0]).setup().get();
        server.orders.values().forEach(order -> order.paid = true); // the player pays on the voucher page
        page.closeWebView("paid");
        waitFor(() -> game.events.contains("onPaySuccess"));
        JallaRenSDK.logout();
        System.out.println("GAME heard: " + game.events);
    }
}
