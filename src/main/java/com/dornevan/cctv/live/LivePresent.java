/*
 * Drives the live page. It asks the repository for LiveData through its inner callback, then turns
 * the result into a channel strip, a program list and a stream URL for the view, and may start
 * playback. selectIndex is the state that ties checkChannel to refreshLiveUI, since every reload
 * renders whichever channel it names. The constructor also subscribes to UpdateProgramManager, so
 * a finished program download refreshes the repository and re-runs the same load path.
 */
package com.dornevan.cctv.live;

import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.base.BaseLoadTaskCallBack;
import com.dornevan.cctv.contract.LiveContract;
import com.dornevan.cctv.live.data.LiveChannel;
import com.dornevan.cctv.live.data.LiveChannelData;
import com.dornevan.cctv.live.data.LiveData;
import com.dornevan.cctv.live.data.repository.LiveTaskRepository;
import com.dornevan.cctv.taobao.Ctvapplication;
import com.dornevan.cctv.util.LogUtil;
import com.dornevan.cctv.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播页控制器
 */

public class LivePresent implements LiveContract.Presenter {
    private LiveContract.View view;
    /**
     * One instance is reused for every getTask call, so every load reports through the same view
     * methods.
     */
    private LiveTaskCallBack liveTaskCallBack;//异步取数据回调
    private LiveTaskRepository liveTaskRepository;
    private LiveUiConvert liveUiConvert;
    /**
     * Read only in refreshLiveUI; an index at or past the channel count makes that refresh show
     * nothing.
     */
    private int selectIndex = 0;//切换选中的频道

    /**
     * Registers itself with the view, then with the update singleton, which keeps this listener
     * until onDestroyListener clears the list.
     */
    public LivePresent(LiveContract.View view,LiveTaskRepository liveTaskRepository,LiveUiConvert liveUiConvert) {
        this.view = view;
        // The view receives this presenter before the remaining fields are assigned, so it should
        // not call back into the presenter from setPresenter.
        this.view.setPresenter(this);

        liveTaskCallBack = new LiveTaskCallBack();
        this.liveTaskRepository = liveTaskRepository;
        this.liveUiConvert = liveUiConvert;

        UpdateProgramManager.getInstance().setUpdateListener(new UpdateProgramManager.ProgramDaoUpdateListener() {
            @Override
            public void updateCallBack() {
                // refreshTask is called before loadProgramTask so the repository is told to renew
                // before the new load is requested; this runs after each completed download batch.
                liveTaskRepository.refreshTask();//在需要重新更新数据源的时候刷新以下
                loadProgramTask();//立即刷新UI节目单
            }
        });
    }

    @Override
    public void playLive() {
        // Playback starts only when the view reports that it is on the live page.
        if (view != null && view.isLivePage()) {
            view.play();
        }
    }

    @Override
    public void back() {
    }

    @Override
    public void loadProgramTask() {
        liveTaskRepository.getTask(liveTaskCallBack);
    }

    public class LiveTaskCallBack implements BaseLoadTaskCallBack<LiveData> {

        @Override
        public void OnStart() {
            if (view != null) {
                view.getProgramTaskOnStart();
            }
        }

        @Override
        public void OnComplete(LiveData liveData) {
            //在获取完数据源后去处理数据并刷新页面
            refreshLiveUI(liveData);
        }

        @Override
        public void OnFailure(Throwable throwable) {
            view.getProgramTaskOnFail();
        }
    }


    @Override
    public void startAutoPlayLive() {
        // On Wi-Fi, playback goes through playLive and its page check. Off Wi-Fi nothing plays
        // here, and the weak-signal tip appears only if the app-wide flag is set.
        if (NetworkUtil.isWifiConnected(Ctvapplication.getContext())) {
            playLive();
        } else {
            //非wifi网络下按设置提示弱网
            if (Ctvapplication.isShowPlayerDialog) {
                view.showWeakNetSignalTips();
            }
        }
    }

    @Override
    public void checkChannel(int position) {
        // The index is stored before loading so the refreshLiveUI run from this load renders the
        // new channel; for example, position 1 with three channels shows the second one.
        selectIndex = position;
        loadProgramTask();
    }

    @Override
    public void resumePlay() {
        loadProgramTask();
        // playLive is called as soon as getTask returns, whether or not the callback has delivered
        // new data yet.
        playLive();
    }

    public void refreshLiveUI(LiveData liveData) {

        LogUtil.e("读取数据getProgramData完成"+System.currentTimeMillis());

        //处理数据
        List<LiveChannelData> channelDataList = liveData.getChannelDataList();
        // The channel strip holds every channel's title and icon, whichever one is selected.
        List<LiveChannel> channels = new ArrayList<>();//频道列表
        for (LiveChannelData channelData : channelDataList) {
            LiveChannel liveChannel = new LiveChannel();
            liveChannel.setChannelTitle(channelData.getChannelTitle());
            liveChannel.setChannelIconUrl(channelData.getChannelIcon());
            channels.add(liveChannel);
        }

        List<BaseItemData> baseItemDatas = new ArrayList<>();
        //节目单为空或选中索引越界时不处理
        if (channelDataList != null && channelDataList.size() > 0 && selectIndex < channelDataList.size()) {
            LiveChannelData channelData = channelDataList.get(selectIndex);

            // A selected channel with an empty URL or no day lists also leaves the view untouched,
            // including the channel strip.
            if (channelData.getChannelUrl().isEmpty() || channelData.getLiveProgramDatas().isEmpty()) {//channelData.getLiveProgramDatas()无节目单

            } else {
                //获取LiveData中转换频道数据给ui
                LogUtil.e("转换数据开始");
                LogUtil.e("转换数据开始"+System.currentTimeMillis());

                LiveChannelData liveChannelData = channelDataList.get(selectIndex);
                //拿到新的数据源，对节目单进行转化
                baseItemDatas.addAll(liveUiConvert.convert(liveChannelData));

                LogUtil.e("转换数据结束"+System.currentTimeMillis());

                LogUtil.e("开始刷新界面"+System.currentTimeMillis());
                //刷新界面

                view.showChannel(channels, selectIndex);

                // An empty converted list skips only the program list; the stream URL is still
                // loaded and auto play is still tried.
                if (baseItemDatas != null && baseItemDatas.size() > 0) {
                    view.getProgramTaskOnComplete(baseItemDatas);
                }

                view.loadPlayData(liveChannelData.getChannelUrl());

                // Runs last so the view already has the URL from loadPlayData when playLive asks
                // it to play.
                startAutoPlayLive();
                LogUtil.e("结束刷新界面"+System.currentTimeMillis());
            }
        }


    }

    @Override
    public void start() {

    }
}
