/*
 * Config reply whose result wraps a list of Channel entities, the same type ChannelDao maps to the
 * CHANNEL table.
 */
package com.dornevan.cctv.bean;

import com.dornevan.cctv.db.entity.Channel;

import java.util.List;

/**
 * 配置返回：result.liveList 为频道列表
 */
public class ConfigMenuResponse {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private List<Channel> liveList;

        public List<Channel> getLiveList() {
            return liveList;
        }

        public void setLiveList(List<Channel> liveList) {
            this.liveList = liveList;
        }
    }
}
