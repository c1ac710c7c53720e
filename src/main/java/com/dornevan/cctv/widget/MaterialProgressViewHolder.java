/*
 * Holder for a loading row that inflates item_load_page and tints its progress view with the app's
 * accent color when one is defined. Any bound data is ignored.
 */
package com.dornevan.cctv.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.ViewGroup;

import com.dornevan.cctv.R;
import com.dornevan.cctv.base.BaseItemData;

public class MaterialProgressViewHolder extends BaseHolder<BaseItemData>  {
    public MaterialProgressView progressBar;
    protected MaterialProgressViewHolder(ViewGroup itemView) {
        super(itemView, R.layout.item_load_page);
    }

    @Override
    protected void initView() {
        progressBar = itemView.findViewById(R.id.mat_progress);
        Context context = getContext();
        int accentColorId = context.getResources().getIdentifier("colorAccent", "color", getContext().getPackageName());
        int accentColor;
        // getIdentifier returns 0 when no color resource named colorAccent exists, and in that
        // case the fixed hex color below is used instead.
        if (accentColorId > 0) {
            accentColor = getContext().getResources().getColor(R.color.colorAccent);
        } else {
            accentColor = Color.parseColor("#FF4081");
        }
        progressBar.setColorSchemeColors(new int[]{accentColor});
    }

    @Override
    protected void bindData(BaseItemData baseItemData) {

    }

    /**
     * Lets the adapter replace the accent tint applied in initView.
     */
    public void setColorSchemeColors(@ColorInt int[] colors) {
        progressBar.setColorSchemeColors(colors);
    }
}
