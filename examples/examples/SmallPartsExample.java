/*
 * Each test runs one component alone under Robolectric and prints what it produced. The components
 * are the looper lag monitor, analytics sent to ServerStandIn, the screenshot tool's permission
 * flow, the auth URL builder and redirect parser, the Kotlin built-in class lookup, and two
 * utilities. Several tests idle the main looper so that work posted by the component runs before
 * they print.
 */
package examples;

import android.net.Uri;
import android.os.Looper;
import android.util.Printer;

import com.tencent.bugly.proguard.LooperMonitor;
import com.tencent.bugly.proguard.MonitorInfoDispatcher;
import com.tiktok.open.sdk.auth.AuthRequest;

import builtins.BuiltInClassIds;
import builtins.DefaultBuiltIns;
import kotlin.Unit;
import kotlin.reflect.jvm.internal.impl.name.FqName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/** One short example for each small part that stands alone; the README names the command of each. */
@RunWith(RobolectricTestRunner.class)
public class SmallPartsExample {
    @Test public void lagMonitor() throws Exception {
        // addListener takes a Kotlin function, so the Java lambda has to return Unit.INSTANCE.
        MonitorInfoDispatcher.INSTANCE.addListener(info -> { System.out.println("LAG " + info); return Unit.INSTANCE; });
        LooperMonitor monitor = new LooperMonitor();
        monitor.start();
        // Robolectric's main looper does not report its messages to the logging printer, so this plays
        // Looper.loop's part: it reports a slow message (350 ms) and a quick one.
        Printer printer = ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging");
        // The slow pass frames 350 ms between the dispatch and finish lines and the quick pass
        // frames 5 ms, giving two messages far apart in duration.
        for (long ms : new long[]{350, 5}) {
            printer.println(">>>>> Dispatching to Handler (example) null: 0");
            Thread.sleep(ms);
            printer.println("<<<<< Finished to Handler (example) null");
            // Idling after each message lets anything posted to the main looper run before the
            // next message is framed.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            System.out.println("message of " + ms + " ms done");
        }
        monitor.stop();
    }

    @Test public void analytics() throws Exception {
        // The server is started before init so it can receive whatever the analytics part sends.
        standin.ServerStandIn server = standin.ServerStandIn.start(standin.ServerStandIn.DEFAULT_PORT);
        android.app.Activity game = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.nortalor.NortaLor.init(game, "0");
        com.nortalor.NortaLor.setAccountId("player-1");
        com.nortalor.NortaLor.event("tutorial_done", new org.json.JSONObject().put("step", 3));
        // Polls at most 200 times with 20 ms sleeps, roughly 4 s plus idling, and stops once
        // statsEvents holds anything. On timeout, the empty result is printed.
        for (int i = 0; i < 200 && server.statsEvents().isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("STATS SERVER GOT " + server.statsEvents());
    }

    @Test public void screenshot() {
        // the engine's part: set the tool up on its activity, then ask for captures
        android.app.Activity engine = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.syvibex.screenshot.mediaprojection.ScreenShotTool tool = com.syvibex.screenshot.mediaprojection.ScreenShotTool.getInstance();
        tool.setup(engine, 0.5f);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // setup has started an activity for a result to ask for capture permission, and the test
        // takes that request to learn its request code.
        org.robolectric.shadows.ShadowActivity.IntentForResult ask = Shadows.shadowOf(engine).getNextStartedActivityForResult();
        System.out.println("capture permission asked with request code " + ask.requestCode);
        // Feeding back RESULT_OK with that request's intent plays the player granting capture.
        Shadows.shadowOf(engine).receiveResult(ask.intent, android.app.Activity.RESULT_OK, new android.content.Intent("granted"));
        android.content.Intent service;
        // Started-service intents without a component are skipped until the tool's service
        // appears.
        do {
            service = Shadows.shadowOf(engine).getNextStartedService();
        } while (service.getComponent() == null);
        System.out.println("service started: " + service.getComponent().getClassName());
        System.out.println("capture: " + tool.captureBitmap() + " (Robolectric has no screen projection)");
        tool.stop();
    }

    @Test public void tiktokAuth() {
        // The redirect URI's scheme equals the package name passed to buildAuthUrl below.
        AuthRequest request = new AuthRequest("my_client_key", "user.info.basic", "com.jallaren.sdk://tiktokoauthinlogin",
                "verifier-0123456789-0123456789-0123456789-abc", false, "", "");
        System.out.println("AUTHORIZE " + tiktok.auth.AuthUrls.INSTANCE.buildAuthUrl(RuntimeEnvironment.getApplication(), request, "com.jallaren.sdk"));
        // Parses a redirect that carries code=abc and the granted scope; the second argument is
        // null.
        System.out.println("REDIRECT " + tiktok.auth.AuthUrls.INSTANCE.parseAuthResponse(Uri.parse("com.jallaren.sdk://tiktokoauthinlogin?code=abc&scopes=user.info.basic"), null));
    }

    @Test public void builtIns() {
        System.out.println("CLASS IDS " + BuiltInClassIds.INSTANCE.getClassIds());
        // Looks up kotlin.Int by its qualified name and asks whether its companion object's
        // descriptor counts as built in.
        System.out.println("Int.Companion built in: " + BuiltInClassIds.INSTANCE.isBuiltIn(
                DefaultBuiltIns.getInstance().getBuiltInClassByFqName(new FqName("kotlin.Int")).getCompanionObjectDescriptor()));
        System.out.println("loader: " + builtins.BuiltInsLoader.Companion.getLoader());
    }

    @Test public void utilities() {
        // The offset +0900 is written without a colon.
        System.out.println("PARSED " + app.util.IsoDateParser.INSTANCE.parseIsoDate("2024-05-06T07:08:09+0900"));
        System.out.println("DIRECTION " + app.util.MetricDirection.HigherIsBetter + ", kinds " + java.util.Arrays.toString(app.util.ValueKind.values()));
    }
}
