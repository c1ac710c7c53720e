/*
 * Row data with one date description, shown by NormalDateHolder.
 */
package com.dornevan.cctv.live.itemData;

import com.dornevan.cctv.base.BaseItemData;

public class NormalDateItemData extends BaseItemData {

	public String dateDesc;
}
