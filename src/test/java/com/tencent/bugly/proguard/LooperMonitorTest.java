/*
 * Tests the lag monitor by feeding the main looper's message-logging printer the start and finish
 * lines that Looper.loop writes, with a sleep in between to make a message slow. A message over
 * the threshold reaches MonitorInfoDispatcher's listeners with its duration and stack. Feature
 * switch 102 and a looper_stack plugin config decide whether the monitor hooks in and which
 * threshold it uses. The file also covers the pooled MonitorInfo and StackFrame objects, the stack
 * size limit, the SDK level checks and the reflective field accessor.
 */
package com.tencent.bugly.proguard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LooperMonitorTest {
    private final List<MonitorInfo> dispatched = new ArrayList<>();
    /**
     * The listener only records, so each test reads what was dispatched from the list.
     */
    private final Function1<MonitorInfo, Unit> listener = info -> { dispatched.add(info); return Unit.INSTANCE; };
    private final LooperMonitor monitor = new LooperMonitor();

    @Before public void listen() { MonitorInfoDispatcher.INSTANCE.addListener(listener); }

    /**
     * Stops the monitor and restores the process-wide singletons (listener, switch 102, plugin
     * config), since their state outlives a single test.
     */
    @After public void tearDown() {
        monitor.stop();
        MonitorInfoDispatcher.INSTANCE.removeListener(listener);
        FeatureSwitch.INSTANCE.setEnabled(102, true);
        ConfigManager.INSTANCE.removePluginConfig("looper_stack");
    }

    /** Runs one main-thread message the way Looper.loop reports it to the message-logging printer. */
    private void runMessage(long millis) {
        // The printer is read from the looper's mLogging field; when none is set, nothing is
        // printed and the message goes unseen.
        android.util.Printer printer = ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging");
        if (printer != null) printer.println(">>>>> Dispatching to Handler (test) null: 0");
        if (millis > 0) try { Thread.sleep(millis); } catch (InterruptedException e) { throw new AssertionError(e); }
        if (printer != null) printer.println("<<<<< Finished to Handler (test) null");
        shadowOf(Looper.getMainLooper()).idle(); // the dispatch itself is posted to the main thread
    }

    @Test public void slowMessageIsDispatchedWithItsStackQuickOneIsNotNothingAfterStop() {
        monitor.start();
        // A start with the switch on reports status 0.
        assertEquals(0, monitor.getStatus());
        runMessage(0);
        assertTrue(dispatched.isEmpty());
        // A 320 ms message is over the threshold, while the zero-length one before it was not.
        runMessage(320);
        assertEquals(1, dispatched.size());
        MonitorInfo info = dispatched.get(0);
        // The recorded duration exceeds 200, and the captured stack includes this test's frames,
        // taken while the message was running.
        assertTrue(info.getDuration() > 200);
        assertTrue(info.getStackJson().toString().contains("LooperMonitorTest"));
        monitor.stop();
        // Once stopped, the monitor dispatches nothing even for a slow message.
        runMessage(320);
        assertEquals(1, dispatched.size());
    }

    @Test public void featureSwitchOffGivesStatusOneAndNoHook() {
        FeatureSwitch.INSTANCE.setEnabled(102, false);
        monitor.start();
        // With the switch off, start reports status 1 and installs no hook.
        assertEquals(1, monitor.getStatus());
        runMessage(320);
        assertTrue(dispatched.isEmpty());
        FeatureSwitch.INSTANCE.setEnabled(102, true);
        monitor.start();
        FeatureSwitch.INSTANCE.setEnabled(102, false);
        monitor.start(); // the switch turned off stops the running monitor
        runMessage(320);
        assertTrue(dispatched.isEmpty());
        FeatureSwitch.INSTANCE.setEnabled(102, true);
        // Turning the switch back on and starting again restores dispatch.
        monitor.start();
        runMessage(320);
        assertEquals(1, dispatched.size());
    }

    @Test public void pluginConfigOverridesTheDefaultThreshold() {
        // The config raises the threshold to 500, so 320 ms no longer counts and 560 ms does; the
        // dispatched info carries 500 as its threshold.
        ConfigManager.INSTANCE.setPluginConfig(new LagPluginConfig(500L, 20L, false, 0.0));
        monitor.start();
        runMessage(320);
        assertTrue(dispatched.isEmpty());
        runMessage(560);
        assertEquals(1, dispatched.size());
        assertEquals(500L, dispatched.get(0).getLagParam().getThreshold());
    }

    @Test public void stackTooLargeCountsCharactersPastHalfAMegabyte() throws Exception {
        MonitorInfo info = new MonitorInfo();
        assertFalse(info.isStackTooLarge());
        // The JSON text {"s":""} adds 8 characters to the string, so 524288 - 8 characters give
        // exactly 524288 in all, which is not too large. A string of 524288 gives 524296 in all,
        // which is too large.
        info.setStackJson(new JSONObject().put("s", "a".repeat(524288 - 8)));
        assertFalse(info.isStackTooLarge());
        info.setStackJson(new JSONObject().put("s", "a".repeat(524288)));
        assertTrue(info.isStackTooLarge());
    }

    @Test public void poolsResetAndReuseItems() {
        ObjectPool pool = MonitorInfo.MonitorInfoPool.getPool();
        // Obtains an item, changes it and returns it, then obtains again: the same instance comes
        // back reset to duration 0 and threshold 200.
        MonitorInfo info = (MonitorInfo) pool.obtain(MonitorInfo.class);
        info.setDuration(900);
        info.getLagParam().setThreshold(1);
        MonitorInfo.MonitorInfoPool.enqueue(info);
        MonitorInfo again = (MonitorInfo) pool.obtain(MonitorInfo.class);
        assertSame(info, again);
        assertEquals(0, again.getDuration());
        assertEquals(200, again.getLagParam().getThreshold());

        StackFrame frame = StackFrame.StackFramePool.obtain();
        // set with index 3 and a trace counts as one use; recycling clears both the trace and the
        // index.
        frame.set(3, new Throwable().getStackTrace());
        assertEquals(1, frame.getUseCount());
        StackFrame.StackFramePool.recycle(frame);
        StackFrame reused = StackFrame.StackFramePool.obtain();
        assertSame(frame, reused);
        assertNull(reused.getStackTrace());
        assertEquals(0, reused.getStackIndex());
    }

    @Test public void sdkVersionChecksFollowTheCurrentLevel() {
        // SDK_INT is overwritten through reflection, so the real value is restored in finally for
        // the tests that follow.
        int real = android.os.Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 23);
            // Level 23 passes the 6 check but not the 7 check, and level 13 fails the 4 check.
            assertTrue(SdkVersionChecks.isAndroid6OrLater());
            assertFalse(SdkVersionChecks.isAndroid7OrLater());
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 13);
            assertFalse(SdkVersionChecks.isAndroid4OrLater());
        } finally {
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", real);
        }
    }

    /**
     * Holder gives the accessor real fields with known values, count 7 and label "x".
     */
    static class Holder { int count = 7; String label = "x"; }

    @Test public void fieldAccessorAnswersItsFixedValues() {
        ReflectUtil.Wrapper.ReflectTarget target = new ReflectUtil.Wrapper.ReflectTarget(new Holder());
        assertNotNull(target.findField(Holder.class.getName(), "count"));
        assertNull(target.findField(Holder.class.getName(), "missing"));
        // The accessor returns fixed values whatever the fields hold: -1 for an int even though
        // count is 7, an empty string for a string, and null for an object, including when the
        // target is null.
        assertEquals(-1, FieldAccessor.INSTANCE.readIntField(target, "count"));
        assertEquals("", FieldAccessor.INSTANCE.readStringField(target, "label"));
        assertNull(FieldAccessor.INSTANCE.readObjectFieldOf(target, Holder.class.getName(), "label"));
        assertEquals(-1, FieldAccessor.INSTANCE.readIntFieldOf(null, Holder.class.getName(), "count"));
    }
}
