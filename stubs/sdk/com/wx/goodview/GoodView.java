// Stand-in for the GoodView library (com.wx.goodview): a short text (e.g. "+1") that rises over a view and fades.
package com.wx.goodview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class GoodView extends PopupWindow {

    private final TextView textView;

    public GoodView(Context context) {
        super(context);
        textView = new TextView(context);
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        setTouchable(false);
    }

    /** textSize is in sp. */
    public void setTextInfo(String text, int textColor, int textSize) {
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /** Shows the text just above the middle of anchor, then lets it rise and fade out. */
    public void show(View anchor) {
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAsDropDown(anchor, (anchor.getWidth() - textView.getMeasuredWidth()) / 2,
                -anchor.getHeight() - textView.getMeasuredHeight());
        textView.animate().translationY(-anchor.getHeight()).alpha(0f).setDuration(800).withEndAction(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }
}
