/*
 * Shows a date heading in the live list. It inflates item_live_head_date and writes the item's
 * dateDesc into a single TextView found once in initView.
 */
package com.dornevan.cctv.live.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevan.cctv.R;
import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.live.itemData.HeaderDateItemData;
import com.dornevan.cctv.widget.BaseHolder;

public class HeaderDateHolder extends BaseHolder<BaseItemData> {

	private TextView tv_date_desc;


	public HeaderDateHolder(ViewGroup itemView) {
		super(itemView, R.layout.item_live_head_date);
	}

	@Override
	protected void initView() {
		tv_date_desc = (TextView) findViewById(R.id.tv_date_desc);
	}

	@Override
	protected void bindData(BaseItemData data) {
		// This holder only accepts HeaderDateItemData, and any other type fails the cast when
		// bound.
		HeaderDateItemData datedata = (HeaderDateItemData) data;
		tv_date_desc.setText(datedata.dateDesc);
	}
}
