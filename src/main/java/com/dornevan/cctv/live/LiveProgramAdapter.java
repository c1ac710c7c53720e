/*
 * Feeds the live program list. addData swaps in a new list of item objects, getItemViewType maps
 * each item's class to a type code, and onCreateViewHolder maps that code to the holder that draws
 * it. The two mappings must change together, because a class without a code falls through to the
 * empty holder. For example, a list of header, program, date and footer items yields types 0, 2, 1
 * and 3.
 */
package com.dornevan.cctv.live;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.live.holder.FooterProgramHolder;
import com.dornevan.cctv.live.holder.HeaderDateHolder;
import com.dornevan.cctv.live.holder.NormalDateHolder;
import com.dornevan.cctv.live.holder.NormalProgramHolder;
import com.dornevan.cctv.live.itemData.FooterProgramItemData;
import com.dornevan.cctv.live.itemData.HeaderDateItemData;
import com.dornevan.cctv.live.itemData.NormalDateItemData;
import com.dornevan.cctv.live.itemData.NormalProgramItemData;
import com.dornevan.cctv.widget.BaseHolder;
import com.dornevan.cctv.widget.SimpleNullHolder;

import java.util.ArrayList;
import java.util.List;

public class LiveProgramAdapter extends RecyclerView.Adapter<BaseHolder<BaseItemData>> {

    //头部日期
    private static final int TYPE_HEAD_DATE = 0;
    //普通日期
    private static final int TYPE_NORMAL_DATE = 1;
    //普通节目
    private static final int TYPE_NORMAL_PROGRAM = 2;
    //结尾
    private static final int TYPE_FOOT_PROGRAM = 3;
    //未知类型
    private static final int TYPE_NULL = 4;

    /**
     * Owned by the adapter; callers only replace its contents through addData.
     */
    private List<BaseItemData> uiDatas = new ArrayList<>();

    public void addData(List<BaseItemData> datas) {
        uiDatas.clear();
        uiDatas.addAll(datas);
        // The old items are replaced, not only added to, so the whole list is announced as changed.
        notifyDataSetChanged();

    }

    @Override
    public BaseHolder<BaseItemData> onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each holder is built from the parent alone, and its content arrives later in
        // onBindViewHolder.
        BaseHolder baseHolder;
        switch (viewType) {
            case TYPE_HEAD_DATE:
                baseHolder = new HeaderDateHolder(parent);
                break;
            case TYPE_NORMAL_DATE:
                baseHolder = new NormalDateHolder(parent);
                break;
            case TYPE_NORMAL_PROGRAM:
                baseHolder = new NormalProgramHolder(parent);
                break;
            case TYPE_FOOT_PROGRAM:
                baseHolder = new FooterProgramHolder(parent);
                break;

            // TYPE_NULL and any other unmatched code end up here.
            default:
                baseHolder = new SimpleNullHolder(parent);
                break;
        }

        return baseHolder;
    }

    @Override
    public void onBindViewHolder(BaseHolder<BaseItemData> holder, int position) {

        // The holder receives the same item whose class chose its type, so each holder sees the
        // item class it was built for.
        holder.setData(getItemData(position));
    }

    @Override
    public int getItemCount() {
        return uiDatas.size();
    }


    /**
     * Item classes not listed here map to TYPE_NULL and render as the empty holder.
     */
    @Override
    public int getItemViewType(int position) {

        BaseItemData data = getItemData(position);
        if (data instanceof HeaderDateItemData) {
            return TYPE_HEAD_DATE;
        } else if (data instanceof NormalDateItemData) {
            return TYPE_NORMAL_DATE;
        } else if (data instanceof NormalProgramItemData) {
            return TYPE_NORMAL_PROGRAM;
        } else if (data instanceof FooterProgramItemData) {
            return TYPE_FOOT_PROGRAM;
        } else {
            return TYPE_NULL;
        }
    }


    public BaseItemData getItemData(int position) {
        // A position outside 0 to size minus 1 throws from List.get; RecyclerView asks only for
        // positions below getItemCount.
        return uiDatas.get(position);
    }

}
