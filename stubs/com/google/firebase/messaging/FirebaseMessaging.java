// Stand-in for Firebase (not part of this project): keeps and logs what it is given.
// The registration token is made once per process and handed out through its Task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

import standin.Recorded;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final String token = "fcm-" + UUID.randomUUID();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        return Task.success(token);
    }

    public void setAutoInitEnabled(boolean enabled) {
        Recorded.add("FirebaseMessaging", "auto init " + enabled);
    }
}
