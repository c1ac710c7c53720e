/*
 * Row data with one date description, shown by HeaderDateHolder.
 */
package com.dornevan.cctv.live.itemData;

import com.dornevan.cctv.base.BaseItemData;

public class HeaderDateItemData extends BaseItemData {

	public String dateDesc;
}
