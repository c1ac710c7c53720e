/*
 * Lists past search keywords read from the "history" table of the database behind HistoryHelper.
 * onCreate must keep the activity as context before onCreateView runs the query on the calling
 * thread. Each row's h_name becomes a HistoryShowBean that carries the same history icon, and an
 * empty table hides the clear button.
 */
package com.dornevan.cctv.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.dornevan.cctv.R;
import com.dornevan.cctv.adapter.SearchHistoryAdapter;
import com.dornevan.cctv.bean.searchBean.HistoryShowBean;
import com.dornevan.cctv.db.HistoryHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史搜索模块
 */
public class SearchHistoryFm  extends Fragment {
    private List<HistoryShowBean> his_data;
    private Button clear_search_history_btn;
    HistoryHelper helper;
    private Context mContext;



    private SearchHistoryAdapter his_adapter;
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_pager, container, false);

        // The button is found before the query because queryHistoryData hides it when no rows come
        // back.
        clear_search_history_btn= view.findViewById(R.id.clear_search_history_btn);
        //获取历史记录 数据源
        his_data = queryHistoryData();
        his_adapter = new SearchHistoryAdapter(his_data, mContext);
        ((ListView) view.findViewById(R.id.search_history_lv)).setAdapter(his_adapter);

        return view;
    }

    /**
     * 查询出历史记录的 内容
     * 返回到 历史记录的 集合中
     */
    private List<HistoryShowBean> queryHistoryData()
    {
        // A new helper is created on each query, from the application context.
        helper=new HistoryHelper(mContext.getApplicationContext());

        List<HistoryShowBean> his_list=new ArrayList<>();
        SQLiteDatabase db= helper.getReadableDatabase();
        final Cursor his_c=db.rawQuery("select * from history", null);

        // On an empty table the cursor already reports isAfterLast, so the loop never runs and the
        // list stays empty.
        his_c.moveToFirst();
        while(!his_c.isAfterLast())
        {
            his_c.getInt(his_c.getColumnIndex("_id"));
            final String h_name=his_c.getString(his_c.getColumnIndex("h_name"));
            HistoryShowBean his_bean=new HistoryShowBean();

            his_bean.setKeywordname(h_name);
            his_bean.setImage(getResources().getDrawable(R.drawable.history_icon));

            his_list.add(his_bean);

            his_c.moveToNext();
        }


        // With no history there is nothing to clear, so the button is removed from the layout.
        if(his_list.size()==0)
        {
            clear_search_history_btn.setVisibility(View.GONE);
        }
        his_c.close();
        db.close();

        return his_list;

    }
}
