/*
 * Caches the Channel rows read from the database. The list starts empty, and the setter replaces
 * it with whatever list is passed, null included.
 */
package com.dornevan.cctv.live.data;

import com.dornevan.cctv.db.entity.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * 从数据库读出的频道缓存
 */
public class LiveSourceData {

    private List<Channel> channelList = new ArrayList<>();

    public List<Channel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList;
    }
}
