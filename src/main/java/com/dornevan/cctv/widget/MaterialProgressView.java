/*
 * Puts an indeterminate circular progress drawable inside an image view. The drawable's animation
 * runs only while the view is attached: attaching starts it and detaching stops it. The colour
 * setter can be called at any time, because it acts on the same drawable.
 */
package com.dornevan.cctv.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Material 风格的圆形加载动画 (indeterminate), spinning while attached to a window.
 */
public class MaterialProgressView extends AppCompatImageView {

    /**
     * Kept in a field because the colour setter and both attach callbacks work on this one
     * drawable.
     */
    private final CircularProgressDrawable progress;

    public MaterialProgressView(Context context) {
        this(context, null);
    }

    public MaterialProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new CircularProgressDrawable(context);
        progress.setStyle(CircularProgressDrawable.DEFAULT);
        setImageDrawable(progress);
        // The drawable has no size of its own; wrap_content gets a 40dp spinner.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
    }

    public void setColorSchemeColors(@ColorInt int... colors) {
        // The drawable cycles through the colours in the order given.
        progress.setColorSchemeColors(colors);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        progress.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        progress.stop();
        super.onDetachedFromWindow();
    }
}
