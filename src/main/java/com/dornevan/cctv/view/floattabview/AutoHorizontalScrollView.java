/*
 * Scrolls a row of items, held in the single ViewGroup child, so that a chosen item's right edge
 * sits at the middle of the visible width. resetScrollWidth adds the measured widths of that item
 * and every item before it, then smooth-scrolls to the sum minus half the view width.
 */
package com.dornevan.cctv.view.floattabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class AutoHorizontalScrollView extends HorizontalScrollView{
    public AutoHorizontalScrollView(Context context) {
        super(context);
    }

    public AutoHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void resetScrollWidth(int index){
        ViewGroup  parentView = (ViewGroup) this.getChildAt(0);
        // An index outside the child range does nothing, and the first child must be a ViewGroup
        // or the cast fails.
        if(index >= 0 && index < parentView.getChildCount()){
            int width = 0;
            for(int i=0;i<index;i++){
                View preView = parentView.getChildAt(i);
                preView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                width += preView.getMeasuredWidth();
            }
            View view = parentView.getChildAt(index);
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            width += view.getMeasuredWidth();
            // Example: in a 600 px wide view, items summing to 500 px scroll to 500 - 300 = 200. A
            // sum under 300 scrolls back to 0, since a negative position is not wanted.
            if (width < getWidth()/2) {
                this.smoothScrollTo(0, 0);
            } else {
                this.smoothScrollTo(width - getWidth()/2, 0);
            }

        }

    }
}
