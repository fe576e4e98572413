/*
 * Tests the automation tasks that replay a touch, set text and crash the main thread. CountingView
 * counts how often a touch reached it and notes whether touch forwarding was on at that moment.
 * U3DAutomation's flags are static and shared, so they are cleared after each test.
 */
package com.tencent.wetest;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeTestTasksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A view that counts touches and takes them only when told to. */
    static class CountingView extends View {
        int touches;
        boolean takes;
        boolean forwardingDuringTouch;
        CountingView(Context c, boolean takes) { super(c); this.takes = takes; }
        @Override public boolean onTouchEvent(MotionEvent e) {
            touches++;
            // Notes the forwarding flag at touch time, which shows that the retry runs with
            // forwarding paused.
            forwardingDuringTouch = U3DAutomation.isTouchForwarding();
            return takes;
        }
    }

    private static MotionEvent down() { return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0); }

    /**
     * forward is set by the tests, while forwardMode and the forwarding flag are changed by
     * TouchEventTask, so all three are cleared.
     */
    @After public void reset() { U3DAutomation.forwardMode = false; U3DAutomation.forward = false; U3DAutomation.setTouchForwarding(false); }

    /**
     * With forward on, a touch the view ignores is sent a second time; forwarding is off during
     * that retry, and afterwards forwardMode and forwarding are both on.
     */
    @Test public void ignoredTouchIsRetriedOnceInForwardModeWithForwardingPaused() {
        U3DAutomation.forward = true;
        CountingView view = new CountingView(context, false);
        new TouchEventTask(down(), view).run();
        assertEquals(2, view.touches);
        assertTrue(U3DAutomation.forwardMode);
        assertFalse(view.forwardingDuringTouch);
        assertTrue(U3DAutomation.isTouchForwarding());
    }

    /**
     * Without forward, a touch runs once whether the view takes it or not, and forwardMode stays
     * off.
     */
    @Test public void takenOrNotForwardedTouchRunsOnce() {
        CountingView taking = new CountingView(context, true);
        new TouchEventTask(down(), taking).run();
        CountingView ignoring = new CountingView(context, false);
        new TouchEventTask(down(), ignoring).run();
        assertEquals(1, taking.touches);
        assertEquals(1, ignoring.touches);
        assertFalse(U3DAutomation.forwardMode);
    }

    @Test public void setTextAndCrashTasks() {
        EditText edit = new EditText(context);
        // SetTextRunnable puts the given text into the EditText.
        new SetTextRunnable(new Robot(), edit, "hello").run();
        assertEquals("hello", edit.getText().toString());
        // Running CrashMainUiTask throws an ArithmeticException.
        assertThrows(ArithmeticException.class, () -> new CrashMainUiTask().run());
    }
}
