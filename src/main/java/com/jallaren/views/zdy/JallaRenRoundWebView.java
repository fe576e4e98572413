/*
 * Clips the WebView's drawing to a rounded rectangle of its own size. The rectangle is rebuilt on
 * each size change, and the 12 dp radius is turned into pixels once, at construction.
 */
package com.jallaren.views.zdy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView drawn with rounded corners (12 dp).
 */
public class JallaRenRoundWebView extends WebView {
    private final Path clip = new Path();
    private final float radius;

    public JallaRenRoundWebView(Context context) {
        this(context, null);
    }

    public JallaRenRoundWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 12 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        // The canvas is offset by the scroll position, so the clip is shifted by the same amount
        // to stay on the visible bounds. Without that shift, the corners would scroll away with
        // the page.
        canvas.translate(getScrollX(), getScrollY());
        canvas.clipPath(clip);
        canvas.translate(-getScrollX(), -getScrollY());
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
