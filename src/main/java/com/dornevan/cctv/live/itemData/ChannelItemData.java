/*
 * Row data holding channel names in a list that starts empty, so callers can add to it without
 * creating one.
 */
package com.dornevan.cctv.live.itemData;

import com.dornevan.cctv.base.BaseItemData;

import java.util.ArrayList;
import java.util.List;

public class ChannelItemData extends BaseItemData {

	/**
	 * 频道名称
	 */
	public List<String> channelNames = new ArrayList<>();

}
