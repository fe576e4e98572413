package com.tencent.wetest;

/**
 * Touch forwarding state of the automation agent: whether an event that a view ignores is sent on
 * (forward mode), and whether forwarding is on at this moment.
 */
class U3DAutomation {
    static final String TAG = "wetest";
    /** Once true, every later event is dispatched with forwarding paused around it. */
    static boolean forwardMode = false;
    /** Set by the agent when ignored events are to be forwarded. */
    static boolean forward = false;
    private static boolean touchForwarding = false;

    static void setTouchForwarding(boolean on) {
        touchForwarding = on;
    }

    static boolean isTouchForwarding() {
        return touchForwarding;
    }

    static boolean getForward() {
        return forward;
    }
}
