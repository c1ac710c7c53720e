/*
 * Shows a normal program row in the live list, inflating item_live_normal_program. The base holder
 * calls initView to find the time and title views, and then bindData copies the item's time and
 * programName into them.
 */
package com.dornevan.cctv.live.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevan.cctv.R;
import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.live.itemData.NormalProgramItemData;
import com.dornevan.cctv.widget.BaseHolder;

public class NormalProgramHolder extends BaseHolder<BaseItemData> {

	private TextView tv_program_time;
	private TextView tv_program_title;


	public NormalProgramHolder(ViewGroup itemView) {
		super(itemView, R.layout.item_live_normal_program);
	}

	@Override
	protected void initView() {
		tv_program_time = (TextView) findViewById(R.id.tv_program_time);
		tv_program_title = (TextView) findViewById(R.id.tv_program_title);
	}

	@Override
	protected void bindData(BaseItemData data) {
		// The cast fails for any item type other than NormalProgramItemData, so the adapter must
		// route only that class here.
		NormalProgramItemData programData = (NormalProgramItemData) data;
		tv_program_time.setText(programData.time);
		tv_program_title.setText(programData.programName);
	}
}
