/*
 * Horizontal LinearLayout that creates its icon and label in code, not from a layout, and centers
 * both. The setters reach the two child views directly.
 */
package com.dornevan.cctv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图文按钮: an icon with a label beside it, centred (the article's Like / Favorite / Share bar).
 */
public class ImageTextButton extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;

    public ImageTextButton(Context context) {
        this(context, null);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The children are not made clickable, so taps on either of them fall through to this view
        // and reach its click listener.
        setClickable(true);
        imageView = new ImageView(context);
        textView = new TextView(context);
        // The label is a fixed 12 sp, so it scales with the user's font size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 4 dp gap between icon and label, for example 12 px at density 3.
        lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        addView(imageView);
        addView(textView, lp);
    }

    public void setImgResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Takes a color value, not a resource id.
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
