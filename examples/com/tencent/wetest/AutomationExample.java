/*
 * Exercises two UI tasks outside any activity and prints the state each leaves: a press and
 * release at (5, 5) on a fresh Button, then a text set on a fresh EditText.
 */
package com.tencent.wetest;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The automation agent's part: a tap on a button and a text typed into a field, run as UI tasks. */
@RunWith(RobolectricTestRunner.class)
public class AutomationExample {
    @Test public void tapAndType() {
        Button button = new Button(RuntimeEnvironment.getApplication());
        long t = SystemClock.uptimeMillis();
        // Down and up share the same downTime t, and the up is stamped 10 ms later, so together
        // they form a short tap.
        new TouchEventTask(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0), button).run();
        System.out.println("button pressed after the down event: " + button.isPressed());
        new TouchEventTask(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0), button).run();
        // Idling runs any work the touch events posted to the main looper before the field is
        // used.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        EditText field = new EditText(RuntimeEnvironment.getApplication());
        new SetTextRunnable(new Robot(), field, "typed by the agent").run();
        System.out.println("field: " + field.getText());
        System.out.println("query: " + new ElementQuery(new Robot()));
    }
}
