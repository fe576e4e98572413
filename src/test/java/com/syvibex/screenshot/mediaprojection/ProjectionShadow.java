/*
 * Shadows MediaProjection so tests can build one without a system service and read back what the
 * code asked of it. createVirtualDisplay stores the requested width and height in static fields,
 * and stop sets a flag. The fields are static and nothing here resets them, so their values carry
 * over from one use to the next.
 */
package com.syvibex.screenshot.mediaprojection;

import android.content.Context;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A screen projection for the tests, which Robolectric lacks: it keeps the size of the display asked for.
 */
@Implements(MediaProjection.class)
public class ProjectionShadow {
    static int width;
    static int height;
    static boolean stopped;

    /**
     * Both constructors do nothing, so a projection can be built through reflection with a null
     * IMediaProjection.
     */
    @Implementation
    protected void __constructor__(Context context, IMediaProjection impl) {
    }

    @Implementation
    protected void __constructor__(Context context, IMediaProjection impl, android.hardware.display.DisplayManager displayManager) {
    }

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int w, int h, int dpi, int flags, Surface surface,
                                                  VirtualDisplay.Callback callback, Handler handler) {
        width = w;
        height = h;
        // No display object is returned; tests only read the size that was recorded.
        return null;
    }

    @Implementation
    protected void stop() {
        stopped = true;
    }
}
