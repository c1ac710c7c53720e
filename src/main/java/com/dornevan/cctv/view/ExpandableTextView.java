package com.dornevan.cctv.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;

/**
 * 可展开的标题: shows at most MAX_COLLAPSED_LINES lines ending in an ellipsis; a tap expands or
 * collapses it. In a list the state of each position is kept in the caller's SparseBooleanArray
 * (absent = collapsed), so a recycled row shows its own state.
 */
public class ExpandableTextView extends AppCompatTextView implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 3;
    private SparseBooleanArray collapsedStatus;
    private int position;
    private boolean collapsed = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(MAX_COLLAPSED_LINES);
        setOnClickListener(this);
    }

    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        this.collapsedStatus = collapsedStatus;
        this.position = position;
        collapsed = collapsedStatus.get(position, true);
        setMaxLines(collapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        setText(text);
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        if (collapsedStatus != null) {
            collapsedStatus.put(position, collapsed);
        }
        setMaxLines(collapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
    }
}
