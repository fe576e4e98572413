/*
 * Receives Firebase Cloud Messaging pushes and turns each message that has a notification part
 * into a system notification; data-only messages are only logged. The notification uses the app
 * icon, the push title and body, a fixed channel, and a tap intent that opens the class of the
 * activity held in JallaRenStatus mainActivity, so that field must be set before such a push
 * arrives. It is posted only when the POST_NOTIFICATIONS permission is granted.
 */
package com.jallaren.services;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jallaren.model.JallaRenStatus;

public class JallaRenFirebaseMessageService extends FirebaseMessagingService {
    final private String TAG = "FirebasePushLog";


    /**
     * Google Firebase services
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            Log.d(TAG, "Message Notification Title: " + remoteMessage.getNotification().getTitle());


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel, but only on API 26+ because
                // the NotificationChannel class is new and not in the support library
                NotificationManager notificationManager =
                        getApplicationContext().getSystemService(
                                NotificationManager.class);

                String name = "channel_name";
                String description = "channel_description";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // The channel id must match the one given to the builder below; creating a channel
                // with an id that already exists does not add a second channel.
                NotificationChannel channel = new NotificationChannel("channel_id", name, importance);
                channel.setDescription(description);

                notificationManager.createNotificationChannel(channel);
            }

            int iconId = getApplicationContext().getApplicationInfo().icon;

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"channel_id")
                    .setSmallIcon(iconId)
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setPriority(0);

            Intent intent = new Intent(getApplicationContext(),JallaRenStatus.instance().mainActivity.getClass());
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; request code
            // 0 with an equal intent yields the same PendingIntent each time.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),0,intent,PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG,"no push permission");
                return;
            }

            // The fixed id 1 means each new push replaces the notification still shown from the
            // previous one.
            notificationManager.notify(1,builder.build());

        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "new Token: " + token);
    }

}
