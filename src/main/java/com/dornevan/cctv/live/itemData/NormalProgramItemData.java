/*
 * Row data with a program's time text and name, shown by NormalProgramHolder.
 */
package com.dornevan.cctv.live.itemData;

import com.dornevan.cctv.base.BaseItemData;

public class NormalProgramItemData extends BaseItemData {

	public String time;

	public String programName;
}
