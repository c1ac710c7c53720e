/*
 * Shows past search keywords in a list read from the history table when the view is built.
 * initView finds the clear button before calling queryHistoryData, and that order matters because
 * the query hides the button when there are no rows. initData clears the static list, which every
 * instance of this pager shares.
 */
package com.dornevan.cctv.pager;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dornevan.cctv.R;
import com.dornevan.cctv.adapter.SearchHistoryAdapter;
import com.dornevan.cctv.base.BasePager;
import com.dornevan.cctv.bean.searchBean.HistoryShowBean;
import com.dornevan.cctv.db.HistoryHelper;

import java.util.ArrayList;
import java.util.List;

public class HistorySearchPager extends BasePager {
    private SearchHistoryAdapter his_adapter;
    private List<HistoryShowBean> his_data;//显示历史列表的数据
    private ListView lv_search_history;//历史搜索记录列表
    HistoryHelper helper;//显示历史搜索记录表的对象
    private Button clear_search_history_btn;
static List<String>list=new ArrayList<String>();
	public HistorySearchPager(Activity context) {
		super(context);
	}


	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.search_pager, null);
		  clear_search_history_btn=(Button) view.findViewById(R.id.clear_search_history_btn);
		  lv_search_history=(ListView) view.findViewById(R.id.search_history_lv);
		  his_data = queryHistoryData();//查找历史搜索记录列表
	      his_adapter = new SearchHistoryAdapter(his_data, context);
	      lv_search_history.setAdapter(his_adapter);

		return view;
	}
	@Override
    public void initData() {
		super.initData();
		list.clear();
	  
    }
	
	 /**
	  * Reads every row of history, in cursor order, into beans that pair the h_name keyword with
	  * the same history icon. On an empty table the cursor is already after the last row, so the
	  * loop is skipped and the list comes back empty.
	  */
	 private List<HistoryShowBean> queryHistoryData() {//查找历史搜索记录列表
	        helper = new HistoryHelper(context.getApplicationContext());
	        List<HistoryShowBean> his_list = new ArrayList<HistoryShowBean>();
	        SQLiteDatabase db = helper.getReadableDatabase();
	        Cursor his_c = db.rawQuery("select * from history", null);
	        his_c.moveToFirst();
	        while (!his_c.isAfterLast()) {
	            his_c.getInt(his_c.getColumnIndex("_id"));
	            String h_name = his_c.getString(his_c.getColumnIndex("h_name"));
	            HistoryShowBean his_bean = new HistoryShowBean();
	            his_bean.setKeywordname(h_name);
	            his_bean.setImage(context.getResources().getDrawable(R.drawable.history_icon));
	            his_list.add(his_bean);
	            his_c.moveToNext();
	        }
	     
	        if(his_list.size()==0)clear_search_history_btn.setVisibility(View.GONE);
	        // The cursor and database are closed only after the loop, once every row has been
	        // copied into beans.
	        his_c.close();
	        db.close();
	        return his_list;

	    }


	
}
