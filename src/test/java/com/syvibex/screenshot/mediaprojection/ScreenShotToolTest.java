/*
 * Tests how the screenshot tool gets from setup through the capture permission to its foreground
 * service, how a size factor becomes the virtual display's size, and how raw pixel buffers become
 * bitmaps. The size test swaps in ProjectionShadow and reads the requested display size from its
 * static fields; the other tests run on the stock Robolectric shadows.
 */
package com.syvibex.screenshot.mediaprojection;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotToolTest {
    @Test public void setupAsksForTheCaptureAndThePermissionResultStartsTheService() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenShotTool.getInstance().setup(host, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        ScreenShotTool.getInstance().setup(host, 0.5f); // the first fragment's destroy leaves this one running
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(host.getFragmentManager().findFragmentByTag("ScreenShotFragment"));
        // The capture request from the first setup is thrown away; the one checked below comes
        // from the second setup.
        shadowOf(host).getNextStartedActivityForResult();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(5050, request.requestCode);
        // The granted result is answered with a tagged intent so it can be recognised later in the
        // service's extras.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, new Intent("projection-grant"));
        Intent service;
        do {
            service = shadowOf(host).getNextStartedService();
        } while (service.getComponent() == null); // the application's advertising-id binding comes first
        assertEquals(ScreenShotService.class.getName(), service.getComponent().getClassName());
        // The permission result reaches the service as its data extra, as the matching action
        // shows.
        assertEquals("projection-grant", ((Intent) service.getParcelableExtra("data")).getAction());

        ScreenShotService started = Robolectric.buildService(ScreenShotService.class, service).create().get();
        // Starting the command puts the service in the foreground with a notification whose small
        // icon is screenshot_icon.
        started.onStartCommand(service, 0, 1);
        assertNotNull(shadowOf(started).getLastForegroundNotification());
        assertEquals(R.drawable.screenshot_icon, shadowOf(started).getLastForegroundNotification().getSmallIcon().getResId());
        ScreenShotTool.getInstance().stop();
    }

    @Test
    @org.robolectric.annotation.Config(shadows = ProjectionShadow.class, qualifiers = "w360dp-h640dp-xxhdpi")
    public void sizeFactorKeepsScalesOrSetsTheShortSideOfAtLeast90() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenShotTool tool = ScreenShotTool.getInstance();
        // Sets up with factor 0 and takes the first display size as the base for the later checks;
        // the display must be taller than it is wide.
        tool.setup(host, 0f);
        // Built through reflection with a null IMediaProjection, which the shadow's constructor
        // accepts; this hands the projection to the tool as the service would.
        tool.onMediaProjectionCreatedFromService(org.robolectric.util.ReflectionHelpers.callConstructor(
                android.media.projection.MediaProjection.class,
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Context.class, host),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.media.projection.IMediaProjection.class, null)));
        int w = ProjectionShadow.width, h = ProjectionShadow.height;
        assertTrue(w > 0 && h > w);
        // A factor below 1 scales the base size: 0.5 halves the width.
        tool.changeSizeFactor(0.5f);
        assertEquals(w / 2, ProjectionShadow.width);
        // A factor such as 360 is taken as the short side in pixels: the width becomes 360 and the
        // height scales by the same ratio, h * 360 / w.
        tool.changeSizeFactor(360f);
        assertEquals(360, ProjectionShadow.width);
        assertEquals(h * 360 / w, ProjectionShadow.height);
        // A short side below 90 is raised to 90, so 20 gives 90.
        tool.changeSizeFactor(20f);
        assertEquals(90, ProjectionShadow.width);
        tool.stop();
        assertTrue(ProjectionShadow.stopped);
        // After stop, a size change no longer reaches the display, so the width stays at 90.
        tool.changeSizeFactor(0.5f);
        assertEquals(90, ProjectionShadow.width);
    }

    /**
     * Fills count pixels with a first byte that varies (i % 200) and second and third bytes fixed
     * at 10 and 20. In the 4-byte layout each pixel gets -1 (0xFF) as its fourth byte, so the two
     * layouts differ only by that byte.
     */
    private static ByteBuffer pixels(int count, int bytesPerPixel) {
        ByteBuffer buffer = ByteBuffer.allocate(count * bytesPerPixel);
        for (int i = 0; i < count; i++) {
            buffer.put((byte) (i % 200)).put((byte) 10).put((byte) 20);
            if (bytesPerPixel == 4) {
                buffer.put((byte) -1);
            }
        }
        // Rewound so that toBitmap reads from the first byte.
        buffer.rewind();
        return buffer;
    }

    @Test public void everyPixelIsConvertedFromRgbaAndFromRgb888() {
        int width = 6, height = 4;
        // The row stride is width times bytes per pixel, so rows have no padding; the last
        // argument is 1 for the first call and 3 for the second.
        Bitmap rgba = ScreenShotTool.toBitmap(pixels(width * height, 4), width, height, 4, width * 4, 1);
        Bitmap rgb = ScreenShotTool.toBitmap(pixels(width * height, 3), width, height, 3, width * 3, 3);
        assertEquals(width, rgb.getWidth());
        assertEquals(height, rgb.getHeight());
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A non-zero pixel shows that every position was written, and equality shows that
                // both layouts decode to the same colours.
                assertNotEquals("pixel " + x + "," + y, 0, rgba.getPixel(x, y));
                assertEquals("pixel " + x + "," + y, rgba.getPixel(x, y), rgb.getPixel(x, y));
            }
        }
    }
}
