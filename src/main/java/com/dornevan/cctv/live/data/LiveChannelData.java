/*
 * Gathers what is needed to play and list one channel: its name, stream address, icon and a list
 * of day schedules.
 */
package com.dornevan.cctv.live.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个频道的直播数据：名称、直播流地址、图标和按天分组的节目单
 */
public class LiveChannelData {

    private String channelTitle;
    private String channelUrl;
    private String channelIcon;
    /**
     * 按日期顺序的节目单，调用方直接往里添加
     */
    private List<OneDayProgram> liveProgramDatas = new ArrayList<>();

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes this object. There is no
     * setter, so the list is never null.
     */
    public List<OneDayProgram> getLiveProgramDatas() {
        return liveProgramDatas;
    }
}
