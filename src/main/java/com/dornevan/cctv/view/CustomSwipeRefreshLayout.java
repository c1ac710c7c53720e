package com.dornevan.cctv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipyRefreshLayout for lists inside a horizontal ViewPager (editor profile tabs): a drag that is
 * more sideways than vertical is left to the pager instead of starting a pull.
 */
public class CustomSwipeRefreshLayout extends SwipyRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean sideways;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                sideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - startX);
                if (!sideways && dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
                    sideways = true;
                }
                break;
        }
        return !sideways && super.onInterceptTouchEvent(ev);
    }
}
