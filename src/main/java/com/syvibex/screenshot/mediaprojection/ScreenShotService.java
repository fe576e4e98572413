/*
 * A started, non-bound service that turns the consent result Intent into a MediaProjection. It
 * reads that Intent from the "data" extra, which ScreenShotTool.onPermissionGrantedFromFragment
 * puts there. It first enters the foreground with a minimal notification, then builds the
 * projection and hands it to the tool singleton. Commands without the extra are logged and
 * otherwise ignored.
 */
package com.syvibex.screenshot.mediaprojection;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

public class ScreenShotService extends Service {
    private final String tag = "UWA_AAR_ScreenShot";

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        Utils.doLog("UWA_AAR_ScreenShot", 3, "ScreenShotService onDestroy");
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utils.doLog("UWA_AAR_ScreenShot", 3, "ScreenShotService onStartCommand");
        int sdkInt = Build.VERSION.SDK_INT;
        // Only a start from ScreenShotTool carries "data"; any other start leaves the service
        // without a projection.
        if (intent.hasExtra("data")) {
            String str = "uwa";
            Notification.Builder builder;
            // From API 26 a notification needs a channel. Importance 2 is
            // NotificationManager.IMPORTANCE_LOW.
            if (sdkInt >= 26) {
                NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
                NotificationChannel channel = new NotificationChannel(str, "UWA_SCREENSHOT", 2);
                notificationManager.createNotificationChannel(channel);
                builder = new Notification.Builder(this, str);
            } else {
                builder= new Notification.Builder(this);
            }
            builder.setSmallIcon(R.drawable.screenshot_icon);
            // startForeground comes before getMediaProjection because recent Android versions
            // require a running foreground service before a projection can be obtained.
            startForeground(1, builder.build());
            Intent intent2 = (Intent) intent.getParcelableExtra("data");
            // -1 is Activity.RESULT_OK, the same result code the fragment checked before
            // forwarding the Intent.
            MediaProjection mediaProjection = ((MediaProjectionManager) getSystemService("media_projection")).getMediaProjection(-1, intent2);
            ScreenShotTool.getInstance().onMediaProjectionCreatedFromService(mediaProjection);
        }
        // START_NOT_STICKY keeps the system from restarting the service with a null Intent after
        // it is killed.
        return 2; // START_NOT_STICKY
    }
}
