/*
 * Base activity that keeps its screens full-screen and immersive with no action bar, and ignores
 * the back key in onKeyDown. hideBottomUIMenu applies this window state in onCreate and again in
 * every onResume, so bars the system shows again while the screen is away are hidden on return.
 */
package com.jallaren.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class JallaRenBaseActivity extends AppCompatActivity {

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the keyboard opens, the window pans to keep the focused field visible instead of
        // resizing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        hideBottomUIMenu();

    }

    @Override
    protected void onResume() {
        hideBottomUIMenu();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT >= 28) {
            // P 包括以上
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The cutout setting is applied only on API 28 and up; older devices skip this step.
            DisplayCutoutUtil.setLayoutInDisplayCutoutMode(lp, 1);
            getWindow().setAttributes(lp);
        }

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        View decorView = getWindow().getDecorView();
        // With the sticky immersive flags, a swipe shows the bars only briefly. The layout flags
        // lay content out as if the bars were absent.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);



        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("kxd", "baseview onKeyDown");
        // Returning false without calling super means the back key is not tracked here, so it does
        // not finish the activity through this path.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            Log.d("kxd", "baseview onKeyDown, keyCode = KEYCODE_BACK");
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
