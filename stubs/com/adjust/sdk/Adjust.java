// Stand-in for the Adjust SDK (not part of this project): keeps and logs what it is given; events sent before
// onCreate are dropped, as the SDK drops them.
package com.adjust.sdk;

import standin.Recorded;

public class Adjust {
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Recorded.add("Adjust", "start " + adjustConfig);
    }

    public static void trackEvent(AdjustEvent event) {
        Recorded.add("Adjust", (config == null ? "dropped (not started) " : "event ") + event);
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
