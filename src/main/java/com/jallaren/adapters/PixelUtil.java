/*
 * Converts density-independent pixels to pixels: 10 dp at density 1.5 gives 15.
 */
package com.jallaren.adapters;

import android.content.Context;

public class PixelUtil {
    public static int dipToPx(int dp, Context context) {
        // Math.round rounds half up, so 10 dp at density 2.75 gives 27.5, which becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
