/*
 * Asks for the notification permission and for storage permissions on behalf of an activity, and
 * reports the outcome through callbacks. Each request method stores its callback on the shared
 * instance. The host must then forward onRequestPermissionsResult, which picks the stored callback
 * by request code, so a request has to come before its forwarded result.
 */
package com.jallaren.controller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallaren.interfaces.JallaRenPermissionFinish;
import com.jallaren.interfaces.JallaRenPermissionStatus;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenUtils;

public class JallaRenPermissionCtrl {
    /**
     * Request code for notifications; that result always calls onComplete, whether the permission
     * was granted or denied.
     */
    private static final int requestPushPermissionCode = 40;
    /**
     * Request code for storage; only the first grant result decides between agreed and refused.
     */
    private static final int requestStoragePermissionCode = 99;

    public static JallaRenPermissionCtrl model;
    private Activity activity;
    private JallaRenPermissionStatus status;
    private JallaRenPermissionFinish permissionFinished;

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API level 33, which is why
     * requestPermission checks for 33.
     */
    private String[] push_permissions = {
            Manifest.permission.POST_NOTIFICATIONS,
    };

    public static JallaRenPermissionCtrl instance() {
        if (model == null) {
            model = new JallaRenPermissionCtrl();
        }
        return model;
    }

    /**
     * Results with any other request code are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.e("kxd", "jallaren requestCode = " + requestCode + ", permissions.num = " + permissions.length + ", grantResults.num = " + grantResults.length);
        if (requestCode == requestPushPermissionCode) {
            // Stays null if requestPermission was never called, so the result is dropped.
            if (permissionFinished == null) return;
            permissionFinished.onComplete();
            return;
        }
        if (requestCode == requestStoragePermissionCode) {
            if (status == null) {
                return;
            }
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                status.agreed();
            } else {
                status.refused();
            }
            return;
        }
    }

    public void requestPermission(Activity activity, JallaRenPermissionFinish permissionFinished) {
        this.activity = activity;
        this.permissionFinished = permissionFinished;
        int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
        Log.d("kxd", "jallaren targetSdkVersion = " + targetSdkVersion);
        // Both the app's target SDK and the device must be 33 or higher before anything is asked.
        // For example, target 34 on a device at level 31 completes at once.
        if (targetSdkVersion >= 33) {
            //target sdk >= 33
            if (Build.VERSION.SDK_INT >= 33) {
                Log.d("kxd", "jallaren checkPermission   3");
                if (ContextCompat.checkSelfPermission(activity, push_permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, push_permissions, requestPushPermissionCode);
                } else {
                    // Already granted: completes at once with no system prompt.
                    permissionFinished.onComplete();
                }
            } else {
                Log.d("kxd", "jallaren checkPermission   2");
                permissionFinished.onComplete();
            }
        } else {
            //target sdk <= 32
            Log.d("kxd", "jallaren checkPermission   1");
            permissionFinished.onComplete();
        }
    }

    public void requestStoragePermission(Activity activity, String content, JallaRenPermissionStatus status) {
        this.activity = activity;
        this.status = status;
        // Only the first permission returned is checked, but the whole array is requested.
        String[] permissions = JallaRenUtils.getStoragePermisssion(activity);
        Log.d("kxd", "jallaren targetSdkVersion = " + activity.getApplicationInfo().targetSdkVersion);

        if (ContextCompat.checkSelfPermission(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(JallaRenRes.getString(activity, "jallaren_storage_title"));
            builder.setMessage(content);
            // The dialog cannot be cancelled, so its only exit is confirm, which starts the system
            // request.
            builder.setCancelable(false);
            builder.setPositiveButton(JallaRenRes.getString(activity, "jallaren_confirm"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityCompat.requestPermissions(activity, permissions, requestStoragePermissionCode);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // Already granted: agreed is called right away, without a dialog or a forwarded
            // result.
            status.agreed();
        }
    }
}
