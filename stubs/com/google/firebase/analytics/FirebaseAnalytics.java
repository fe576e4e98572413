// Stand-in for Firebase (not part of this project): keeps and logs what it is given.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import standin.Recorded;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Recorded.add("Firebase", name + (params == null ? "" : " " + params));
    }
}
