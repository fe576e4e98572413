// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
// AppEventsLogger: keeps and logs each event.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import standin.Recorded;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name, Bundle parameters) {
        Recorded.add("FacebookEvents", name + " " + parameters);
    }

    public void logEvent(String name) {
        Recorded.add("FacebookEvents", name);
    }
}
