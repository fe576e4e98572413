// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
// AppEventsLogger: keeps and logs each event.
package f1;

import android.content.Context;
import android.os.Bundle;

import standin.Recorded;

public class o_2 {
    /** newLogger */
    public static o_2 d(Context context) {
        return new o_2();
    }

    /** logEvent(name, parameters) */
    public void c(String name, Bundle parameters) {
        Recorded.add("FacebookEvents", name + " " + parameters);
    }

    /** logEvent(name) */
    public void b(String name) {
        Recorded.add("FacebookEvents", name);
    }
}
