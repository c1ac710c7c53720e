/*
 * Row data with a program's time text and name, read by FooterProgramHolder.
 */
package com.dornevan.cctv.live.itemData;

import com.dornevan.cctv.base.BaseItemData;

public class FooterProgramItemData extends BaseItemData {

	public String time;

	public String programName;
}
