/*
 * Turns a list of headline items into single-line TextViews inside a ViewFlipper. The flipper
 * advances every three seconds with a half-second slide-up animation. The constructor reads text
 * size and color once from the layout attributes, and setData applies them to each new child. Each
 * child's tap handler first notifies the optional listener and then opens the story.
 */
package com.dornevan.cctv.taobao;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dornevan.cctv.activity.NewsInfoActivity;

import java.util.List;

/**
 * 首页快讯滚动条: one headline at a time, each scrolling up out of view as the next scrolls in.
 * A tap reports the shown item to the click listener and opens that story.
 * android:textSize and android:textColor set on the view apply to the headlines.
 */
public class ScrollTopView extends ViewFlipper {

    private static final int FLIP_INTERVAL = 3000;
    /**
     * The indices 0 and 1 used with the TypedArray below refer to positions in this array, so
     * reordering it would swap size and color.
     */
    private static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.textColor};
    private float textSizePx;
    private int textColor;
    private OnAdapterClickListener<BeanVo> clickListener;

    public ScrollTopView(Context context) {
        this(context, null);
    }

    public ScrollTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        // Falls back to 14sp, converted to pixels for this screen, when no textSize is given, so
        // the stored value is always in pixels.
        textSizePx = a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        textColor = a.getColor(1, 0xff333333);
        a.recycle();
        setFlipInterval(FLIP_INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Offsets are fractions of the child's own height. slide(1f, 0f) moves a child from one height
     * below into place, and slide(0f, -1f) moves it from place to one height above.
     */
    private static Animation slide(float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(500);
        return anim;
    }

    public void setClickListener(OnAdapterClickListener<BeanVo> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the headlines and starts again from the first; a single one stays still.
     */
    public void setData(List<BeanVo> list) {
        // Stops the timer before the children are removed, so no flip is scheduled while the list
        // is being rebuilt.
        stopFlipping();
        removeAllViews();
        for (final BeanVo beanVo : list) {
            TextView tv = new TextView(getContext());
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // Uses PX because textSizePx is already in pixels; the default SP unit would scale it
            // a second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            tv.setTextColor(textColor);
            tv.setText(beanVo.getNews_title());
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onAdapterClick(v, beanVo);
                    }
                    // Runs whether or not a listener is set, so the listener cannot stop the story
                    // from opening.
                    NewsInfoActivity.start(getContext(), beanVo.getNews_id(), NewsInfoActivity.MODE_NORMAL, "HomeView");
                }
            });
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // With one headline nothing flips and it simply stays shown; an empty list leaves the view
        // empty.
        if (list.size() > 1) {
            startFlipping();
        }
    }
}
