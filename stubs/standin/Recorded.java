// Stand-in helper: what the analytics, attribution and push stand-ins are given is kept here and logged,
// so that a run shows each event.
package standin;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Recorded {
    private static final List<String> events = new ArrayList<>();

    private Recorded() {
    }

    /** Keeps "who: what" and logs it. */
    public static synchronized void add(String who, String what) {
        events.add(who + ": " + what);
        Log.i("StandIn", who + ": " + what);
    }

    public static synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    public static synchronized void clear() {
        events.clear();
    }
}
