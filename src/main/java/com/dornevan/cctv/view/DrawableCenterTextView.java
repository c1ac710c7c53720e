package com.dornevan.cctv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * TextView whose left drawable is centred together with the text (e.g. the "clear history"
 * button: icon and label side by side in the middle).
 */
public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Laid out from the left, then onDraw shifts icon and text by half the free width.
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bodyWidth = getPaint().measureText(getText().toString());
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            bodyWidth += left.getIntrinsicWidth() + getCompoundDrawablePadding();
        }
        float free = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
        canvas.save();
        canvas.translate(Math.max(0, free / 2), 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
