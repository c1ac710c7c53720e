/*
 * Shows a normal date row in the live list. It inflates item_live_normal_date and writes dateDesc
 * into a TextView that is looked up once in initView.
 */
package com.dornevan.cctv.live.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevan.cctv.R;
import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.live.itemData.NormalDateItemData;
import com.dornevan.cctv.widget.BaseHolder;

public class NormalDateHolder extends BaseHolder<BaseItemData> {

	private TextView tv_date_desc;

	public NormalDateHolder(ViewGroup itemView) {
		super(itemView, R.layout.item_live_normal_date);
	}

	@Override
	protected void initView() {
		tv_date_desc = (TextView) findViewById(R.id.tv_date_desc);
	}

	@Override
	protected void bindData(BaseItemData data) {
		// A row bound here must carry NormalDateItemData, or the cast throws.
		NormalDateItemData datedata = (NormalDateItemData) data;
		tv_date_desc.setText(datedata.dateDesc);
	}
}
