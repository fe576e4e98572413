/*
 * A headless fragment that asks the user for screen-capture consent as soon as its host activity
 * exists. It passes a granted result, and its own lifecycle events, to the shared ScreenShotTool.
 * onAttach must run before onActivityCreated, because the second method needs the activity stored
 * by the first. Request code 5050 ties the consent launch to its result. Pause and resume toggle
 * the tool's paused flag. Destruction lets the tool stop only if this fragment is still the
 * current one.
 */
package com.syvibex.screenshot.mediaprojection;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

public class ScreenShotFragment extends Fragment {
    public static final String tag = "UWA_AAR_ScreenShot";
    public static final int permissionRequestCode = 5050;
    private Activity activity;

    @Override // android.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The stored activity stays null until onAttach has run; in that case no consent dialog is
        // launched.
        Activity activity = this.activity;
        if (activity != null) {
            // "media_projection" is the value of Context.MEDIA_PROJECTION_SERVICE.
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getSystemService("media_projection");
            if (mediaProjectionManager != null) {
                Utils.doLog("UWA_AAR_ScreenShot", 3, "ScreenShotFragment startActivityForResult");
                startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 5050);
            }
        }
    }

    @Override // android.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Utils.doLog("UWA_AAR_ScreenShot", 3, "ScreenShotFragment onActivityResult");
        // -1 is Activity.RESULT_OK. A cancelled dialog, or a result for another request code, is
        // dropped with no callback to the tool.
        if (requestCode == 5050 && resultCode == -1) {
            ScreenShotTool.getInstance().onPermissionGrantedFromFragment(intent);
        }
    }

    @Override // android.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        this.activity = (Activity) context;
    }

    @Override // android.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        Utils.doLog("UWA_AAR_ScreenShot", 3, "ScreenShotFragment onDestroy");
        ScreenShotTool.getInstance().onFragmentDestroy(this);
    }

    @Override // android.app.Fragment
    public void onPause() {
        super.onPause();
        ScreenShotTool.getInstance().onPause();
    }

    @Override // android.app.Fragment
    public void onResume() {
        super.onResume();
        ScreenShotTool.getInstance().onResume();
    }

    @Override // android.app.Fragment
    public void onStop() {
        super.onStop();
        Utils.doLog("UWA_AAR_ScreenShot", 3, "ScreenShotFragment onStop");
    }
}
