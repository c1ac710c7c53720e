/*
 * Holds the ordered list of per-channel data and lets callers replace it, insert at a position,
 * append, or remove by position.
 */
package com.dornevan.cctv.live.data;

import java.util.ArrayList;
import java.util.List;

public class LiveData {
    private List<LiveChannelData> channelDataList = new ArrayList<>();
    public List<LiveChannelData> getChannelDataList() {
        return channelDataList;
    }

    /**
     * Swaps in the given list object itself, so a list obtained earlier from getChannelDataList no
     * longer reflects this object.
     */
    public void setChannelDataList(List<LiveChannelData> channelDataList) {
        this.channelDataList = channelDataList;
    }

    public void removeChannelData(int location) {
        channelDataList.remove(location);
    }

    public void addChannelData(int location, LiveChannelData channelData) {
        channelDataList.add(location, channelData);
    }

    public void addChannelData(LiveChannelData channelData) {
        channelDataList.add(channelData);
    }
}
