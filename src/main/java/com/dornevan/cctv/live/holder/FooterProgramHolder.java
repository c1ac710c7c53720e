/*
 * Shows one program entry in the live list, inflating item_live_footer_program and filling its
 * time and title views. The base holder calls initView to look up the two TextViews, and then
 * bindData for each row.
 */
package com.dornevan.cctv.live.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevan.cctv.R;
import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.live.itemData.FooterProgramItemData;
import com.dornevan.cctv.widget.BaseHolder;

public class FooterProgramHolder extends BaseHolder<BaseItemData> {

	private TextView tv_program_time;
	private TextView tv_program_title;

	public FooterProgramHolder(ViewGroup itemView) {
		super(itemView, R.layout.item_live_footer_program);
	}

	@Override
	protected void initView() {
		tv_program_time = (TextView) findViewById(R.id.tv_program_time);
		tv_program_title = (TextView) findViewById(R.id.tv_program_title);
	}

	@Override
	protected void bindData(BaseItemData data) {
		// The cast throws if the adapter hands this holder any data other than
		// FooterProgramItemData, so the view type and data class must be paired.
		FooterProgramItemData footerdata = (FooterProgramItemData) data;
		tv_program_time.setText(footerdata.time);
		tv_program_title.setText(footerdata.programName);
	}
}
