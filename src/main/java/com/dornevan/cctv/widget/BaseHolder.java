/*
 * Base RecyclerView holder that inflates or wraps an item view and calls the subclass's initView
 * once during construction. Each setData call then goes to bindData, or to bindEmpty when the item
 * is null. Subclasses report taps through notifyClick, which forwards them to an optional listener
 * set from outside.
 */
package com.dornevan.cctv.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseHolder<Item> extends RecyclerView.ViewHolder {

    private ItemOnClickListener itemOnClickListener;
    protected View itemView;

    /**
     * Inflates with attachToRoot false so that the RecyclerView, not the inflater, adds the view
     * to the parent.
     */
    private static View inflate(ViewGroup parent, int layout) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(layout, parent, false);
    }

    public BaseHolder(ViewGroup parent, int layoutRes) {
        this(inflate(parent, layoutRes));
    }

    /**
     * initView runs inside this constructor, before any subclass constructor body or field
     * initializer, so a subclass must not rely on its own initialized fields there.
     */
    public BaseHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        initView();
    }


    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }


    protected void notifyClick(int adapterPos, View view) {
        if (itemOnClickListener != null) {
            itemOnClickListener.onClick(adapterPos, view);
        }
    }

    public void setData(Item item) {
        if (item == null) {
            bindEmpty();
        } else {
            bindData(item);
        }
    }

    public void bindEmpty() {

    }


    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * 绑定数据
     */
    protected abstract void bindData(Item item);


    protected View findViewById(@IdRes int resid){
        return itemView.findViewById(resid);
    }

    protected Context getContext(){
        return itemView.getContext();
    }

    public interface ItemOnClickListener {
        void onClick(int adapterPos, View view);
    }
}
