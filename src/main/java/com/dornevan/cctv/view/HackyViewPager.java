package com.dornevan.cctv.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for PhotoView pages: a pinch that ends with one finger makes ViewPager throw
 * IllegalArgumentException ("pointerIndex out of range"), which is swallowed here.
 */
public class HackyViewPager extends ViewPager {

    /**
     * Saved by DetailPhotoActivity with its state; nothing in the app locks the pager.
     */
    private boolean isLocked;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public boolean isLocked() {
        return isLocked;
    }
}
