package com.dornevan.cctv.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevan.cctv.R;

/**
 * 标题栏: the title text and back button of an included title bar.
 */
public class SimpleTitleHolder {

    public TextView tv_title;
    public ImageView iv_back;

    public SimpleTitleHolder(View titleBar) {
        tv_title = (TextView) titleBar.findViewById(R.id.tv_title);
        iv_back = (ImageView) titleBar.findViewById(R.id.iv_back);
    }
}
