/*
 * Abstract page that keeps its owning Activity and builds its root view once, at construction,
 * from the subclass's initView(); initData() is an empty hook that subclasses can override.
 */
package com.dornevan.cctv.base;

import android.app.Activity;
import android.view.View;

public abstract class    BasePager {

    public View rootView;
    public Activity context;
    public boolean isInitData = false;  //子页面是否初始化过

    public BasePager(Activity context) {
        this.context = context;
        // initView() runs inside the superclass constructor, so subclass fields set by their own
        // initializers or constructors are still unset while it runs.
        rootView = initView();
    }

    public Activity getContext() {
        return context;
    }


    public abstract View initView();


    public void initData() {

    }
}
