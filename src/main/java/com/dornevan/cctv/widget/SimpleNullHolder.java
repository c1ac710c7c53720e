/*
 * Placeholder holder that uses the platform one-line list layout, whose root is itself a TextView,
 * to show a fixed warning for any non-null item.
 */
package com.dornevan.cctv.widget;

import android.view.ViewGroup;
import android.widget.TextView;

public class SimpleNullHolder extends BaseHolder {

    public TextView textView;

    public SimpleNullHolder(ViewGroup parent) {
        super(parent, android.R.layout.simple_list_item_1);
    }


    @Override
    protected void initView() {
        textView = (TextView) this.itemView;
    }

    @Override
    protected void bindData(Object item) {
        textView.setText("数据为空,请检查业务逻辑");
    }
}
