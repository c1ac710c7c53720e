/*
 * Plain holder for the name and icon address that a channel bar shows for one channel, with no
 * logic of its own. Both fields stay null until set.
 */
package com.dornevan.cctv.live.data;

/**
 * 频道栏中的一个频道：名称和图标
 */
public class LiveChannel {

    private String channelTitle;
    private String channelIconUrl;

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelIconUrl() {
        return channelIconUrl;
    }

    public void setChannelIconUrl(String channelIconUrl) {
        this.channelIconUrl = channelIconUrl;
    }
}
