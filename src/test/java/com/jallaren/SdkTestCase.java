package com.jallaren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jallaren.example.ExampleGameActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Recorded;
import standin.ServerStandIn;

/**
 * Runs the SDK the way a game does (the example game as host) against the server stand-in, with the
 * SDK's singletons new for each test.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = GalleryShadow.class)
public abstract class SdkTestCase {
    protected ServerStandIn server;
    protected ActivityController<ExampleGameActivity> controller;
    protected ExampleGameActivity game;
    /** The controller of the activity that startedActivity gave last, for new intents and results. */
    protected ActivityController<? extends Activity> lastStarted;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.start(ServerStandIn.DEFAULT_PORT);
        server.reset();
        Recorded.clear();
        GalleryShadow.saved.clear();
        setBillingPaid(false);
        // the device's id, which Robolectric leaves unset
        android.provider.Settings.Secure.putString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        android.provider.Settings.System.putString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getStaticField(com.android.billingclient.api.BillingClient.class, "owned")).clear();
        resetSingletons();
        app().onCreate(); // the application start again, for the new singletons
    }

    /** Lets the background work that the test started (login's image wait, queued requests) end within the test. */
    @After
    public void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Sets back to null every static field that holds its own class's instance, the channel container, or a shared executor. */
    private static void resetSingletons() throws Exception {
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = classes.relativize(file).toString();
                if (!name.endsWith(".class") || !(name.startsWith("com/jallaren") || name.startsWith("com/nortalor") || name.startsWith("com/gartavia"))) {
                    continue;
                }
                Class<?> cls = Class.forName(name.replace(File.separatorChar, '.').replace(".class", ""), false, SdkTestCase.class.getClassLoader());
                for (Field field : cls.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    boolean holder = field.getType() == cls || field.getType() == com.gartavia.container.IJuHeContainer.class
                            || field.getType() == java.util.concurrent.ExecutorService.class;
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && holder) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the example game; it calls init, and then login once init succeeds. */
    protected ExampleGameActivity startGame() {
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        return game;
    }

    /** Answers the notification permission request (code 40) that init makes, as the system would. */
    protected void answerNotificationPermission(boolean granted) {
        if (granted) {
            org.robolectric.Shadows.shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        }
        game.onRequestPermissionsResult(40, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** Starts the game and completes init. */
    protected ExampleGameActivity initGame() {
        startGame();
        answerNotificationPermission(true);
        await("init", () -> game.events.contains("onInitSuccess"));
        return game;
    }

    /** Waits for the next activity of that type that `from` starts (others are passed over), created and resumed. */
    protected <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        android.content.Intent[] found = new android.content.Intent[1];
        await(type.getSimpleName() + " started", () -> {
            for (android.content.Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        ActivityController<T> started = Robolectric.buildActivity(type, found[0]).setup();
        lastStarted = started;
        return started.get();
    }

    /** Inits the game and waits for the login screen that login() opens when no account is saved. */
    protected com.jallaren.views.JallaRenDefaultLoginView loginScreen() {
        initGame();
        return startedActivity(game, com.jallaren.views.JallaRenDefaultLoginView.class);
    }

    @SuppressWarnings("unchecked")
    protected static <V extends android.view.View> V view(Activity activity, String idName) {
        V view = (V) activity.findViewById(com.jallaren.tools.JallaRenRes.getId(activity, idName));
        assertTrue("no view " + idName, view != null);
        return view;
    }

    protected static void type(Activity activity, String idName, String text) {
        ((android.widget.TextView) view(activity, idName)).setText(text);
    }

    protected static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the account and password into the login screen and taps login. */
    protected void logIn(Activity loginScreen, String account, String password) {
        type(loginScreen, "default_login_et_account", account);
        type(loginScreen, "default_login_et_pwd", password);
        click(loginScreen, "default_login_bt_login");
    }

    /** Taps the login-type button whose label is given (Google, Facebook, Guest, Naver, TikTok). */
    protected static void clickLoginType(Activity activity, String gridIdName, String label) {
        androidx.recyclerview.widget.RecyclerView grid = view(activity, gridIdName);
        grid.measure(2000, 400);
        grid.layout(0, 0, 2000, 400);
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.view.View item = grid.getChildAt(i);
            android.widget.TextView text = item.findViewById(com.jallaren.tools.JallaRenRes.getId(activity, "jallaren_login_type_item_tv"));
            if (label.contentEquals(text.getText())) {
                item.findViewById(com.jallaren.tools.JallaRenRes.getId(activity, "jallaren_login_type_item")).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no login type " + label);
    }

    protected static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Answers the storage-tips dialog, then the storage permission request with that code. */
    protected static void answerStorageTips(Activity activity, int requestCode, boolean granted) {
        await("storage tips", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestCode == requestCode);
        if (granted) {
            grantStorage();
        }
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** Test code alone sets the billing stand-in to paid (it answers unpaid otherwise). */
    protected static void setBillingPaid(boolean paid) {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.android.billingclient.api.BillingClient.class, "paid", paid);
    }

    /** Logs in through the login screen with a new account of the server; gives {userId, token}. */
    protected String[] loggedIn(String name) {
        server.addAccount(name, "secret1");
        logIn(loginScreen(), name, "secret1");
        awaitEvent("onLoginSuccess");
        String[] parts = game.events.stream().filter(e -> e.startsWith("onLoginSuccess")).findFirst().get().split(" ");
        return new String[]{parts[1], parts[2]};
    }

    protected void awaitEvent(String prefix) {
        await(prefix, () -> game.events.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    /** The first dialog of the given type that is showing, or null. */
    protected static android.app.Dialog showing(Class<? extends android.app.Dialog> type) {
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing()).findFirst().orElse(null);
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
