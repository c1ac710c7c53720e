/*
 * The clear icon is kept as the right compound drawable only while the field has text.
 * afterTextChanged toggles the icon and calls the listener when the text is empty. onTouchEvent
 * treats a release over the icon as a clear, which then runs through afterTextChanged.
 */
package com.dornevan.cctv.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 搜索输入框: a clear icon on the right shows while there is text; tapping it empties the field.
 * Whenever the text becomes empty (icon or deleting) the EditNullListener is told.
 */
public class SearchClearEditText extends AppCompatEditText implements TextWatcher {

    private Drawable clearDrawable;
    private EditNullListener editNullListener;

    public interface EditNullListener {
        void onEditNull();
    }

    public SearchClearEditText(Context context) {
        this(context, null);
    }

    public SearchClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout's drawableRight is the clear icon; without one the platform's cancel icon.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables, unlike its WithIntrinsicBounds form, uses the drawable's existing
        // bounds, so they are set here.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Text from the layout is set before the watcher is added, so the starting icon state has
        // to be computed here.
        setClearIconVisible(length() > 0);
        addTextChangedListener(this);
    }

    public void setEditNullListener(EditNullListener editNullListener) {
        this.editNullListener = editNullListener;
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        // The left, top and bottom drawables are passed back unchanged.
        setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is everything right of the width minus the total right padding, which
        // includes the icon. With width 600 and total right padding 80, a release beyond x = 520
        // clears the text. Down and move events still go to super.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        setClearIconVisible(s.length() > 0);
        if (s.length() == 0 && editNullListener != null) {
            editNullListener.onEditNull();
        }
    }
}
