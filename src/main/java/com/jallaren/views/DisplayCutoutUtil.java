/*
 * Sets the display-cutout mode of the given window layout parameters to the given value.
 */
package com.jallaren.views;

import android.view.WindowManager;

/**
 * 设置刘海屏显示模式
 */
public final class DisplayCutoutUtil {

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams attrs, int layoutInDisplayCutoutMode) {
        attrs.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }
}
