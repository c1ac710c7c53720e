/*
 * Keeps the channel table and each channel's program data in the local database up to date, and
 * tells registered listeners when new program data has been stored. checkProgramUpdate requests
 * the channel configuration, rewrites the channel table and passes the new channels to
 * downLoadProgram. downLoadProgram fetches every program URL in parallel and notifies the
 * listeners once all downloads finish. When the request fails or has no result, a single built-in
 * channel replaces the table instead, and no download or notification follows. The instance is a
 * process-wide singleton, so its listener list is shared by every caller.
 */
package com.dornevan.cctv.live;

import com.dornevan.cctv.bean.ConfigMenuRequestBean;
import com.dornevan.cctv.bean.ConfigMenuResponse;
import com.dornevan.cctv.db.GreenDaoManager;
import com.dornevan.cctv.db.business.ChannelDao;
import com.dornevan.cctv.db.business.ProgramDao;
import com.dornevan.cctv.db.entity.Channel;
import com.dornevan.cctv.db.entity.Program;
import com.dornevan.cctv.engine.AppEngine;
import com.dornevan.cctv.engine.AppService;
import com.dornevan.cctv.taobao.Ctvapplication;
import com.dornevan.cctv.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 节目单来源管理类
 */

public class UpdateProgramManager {

    /**
     * Created lazily by getInstance; the second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    private static UpdateProgramManager manager;

    private ProgramDaoUpdateListener listener;

    /**
     * Every registration stays until onDestroyListener; a listener added twice is called twice.
     */
    private List<ProgramDaoUpdateListener> listeners = new ArrayList<>();

    public static UpdateProgramManager getInstance() {
        if (manager == null) {
            synchronized (UpdateProgramManager.class) {
                if (manager == null) {
                    manager = new UpdateProgramManager();
                }
            }
        }
        return manager;
    }

    /**
     * Appends without checking for duplicates, and each LivePresent constructed adds another
     * entry.
     */
    public void setUpdateListener(ProgramDaoUpdateListener listener) {
        listeners.add(listener);
    }

    /**
     * Drops every registered listener at once, not only the caller's.
     */
    public void onDestroyListener() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    private void initEnChannel() {
        List<Channel> updateChannelList = new ArrayList<>();
        ChannelDao channelDao = GreenDaoManager.getInstance().getDaoSession().getChannelDao();
        // The whole channel table is cleared first, so afterwards it holds only this one channel.
        channelDao.deleteAll();

        Channel channelEn = new Channel();
        channelEn.setLiveTitle("English Channel");
        channelEn.setLiveType("en");
        channelEn.setProgramEtag("f4db5cacf1d74c20bec2bd9821d76721");
        channelEn.setLiveUrl("http://media.example/resource/live/english/live-news.m3u8");
        channelEn.setProgramUrl("http://news.media.example/resource/epgs/english-20160907.epg");
        channelEn.setLiveCover("http://media.example/resource/live/english/live-news.png");
        channelEn.setValid(true);
        updateChannelList.add(channelEn);

        channelDao.insertOrReplace(channelEn);

        // Appends to the app-wide type list without removing earlier entries.
        Ctvapplication.liveTypeList.add(channelEn.getLiveType());
    }

    /**
     * 检测节目单更新：请求频道配置，保存频道后下载对应节目单
     */
    public void checkProgramUpdate() {
        LogUtil.e("program checkProgramUpdate开始");

        // The request asks for action list with config type program. The reply is observed on the
        // main thread, so the database writes in onNext and initEnChannel run there.
        ConfigMenuRequestBean configQuery = new ConfigMenuRequestBean();
        final AppService appService = AppEngine.getInstance().getAppService();
        //设置更新类型参数
        configQuery.setAction("list");
        //设置更新类型
        configQuery.setConfigType("program");
        //处理频道列表信息
        appService.configMenu(configQuery)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())//在io线程取消订阅
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Subscriber<ConfigMenuResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        //请求失败时使用默认英文频道
                        LogUtil.e(e.toString());
                        // Any request failure falls back to the built-in channel; no download
                        // follows, so listeners are not notified on this path.
                        initEnChannel();
                    }

                    @Override
                    public void onNext(ConfigMenuResponse configMenuResponse) {
                        //需要下载节目单的频道
                        List<Channel> updateChannelList = new ArrayList<Channel>();
                        ChannelDao channelDao = GreenDaoManager.getInstance().getDaoSession().getChannelDao();

                        LogUtil.e("ConfigMenuResponse为" + configMenuResponse.toString());

                        if (configMenuResponse != null) {

                            // A reply without a result falls back as a failed request does.
                            if (configMenuResponse.getResult() != null) {
                                List<Channel> liveList = configMenuResponse.getResult().getLiveList();

                                // Cleared before inserting, so the table ends up holding exactly
                                // the channels in this reply.
                                channelDao.deleteAll();

                                for (Channel channel : liveList) {
                                    String liveType = channel.getLiveType();
                                    String liveTitle = channel.getLiveTitle();
                                    String liveUrl = channel.getLiveUrl();
                                    String liveCover = channel.getLiveCover();
                                    String liveEtag = channel.getProgramEtag();
                                    String liveProgramUrl = channel.getProgramUrl();
                                    boolean liveValid = channel.getValid();

                                    // A new entity is filled with the seven fields read above
                                    // only, so nothing else from the response object reaches the
                                    // database.
                                    Channel indexChannel = new Channel();
                                    indexChannel.setLiveTitle(liveTitle);
                                    indexChannel.setLiveType(liveType);
                                    indexChannel.setProgramEtag(liveEtag);
                                    indexChannel.setLiveUrl(liveUrl);
                                    indexChannel.setProgramUrl(liveProgramUrl);
                                    indexChannel.setLiveCover(liveCover);
                                    indexChannel.setValid(liveValid);

                                    channelDao.insertOrReplace(indexChannel);

                                    updateChannelList.add(indexChannel);

                                    // Types are appended on every check, so repeated checks add
                                    // the same types again.
                                    Ctvapplication.liveTypeList.add(liveType);
                                }
                                LogUtil.e("program downLoadProgram开始 需要更新的频道数" + updateChannelList.size());
                                // Every channel in the reply is downloaded, whether or not its
                                // valid flag is set.
                                downLoadProgram(updateChannelList);

                            } else {
                                initEnChannel();
                            }

                        } else {
                            initEnChannel();
                        }
                    }
                });


    }

    /**
     * 下载节目单并存入数据库，全部完成后通知监听者
     */
    public void downLoadProgram(List<Channel> channelList) {

        // A null or empty list returns at once, with no download and no listener call.
        if (channelList != null && channelList.size() > 0) {

            LogUtil.e("开始下载节目单  channelList的size为" + channelList.size());

            //使用集合对所有的merge统一管理
            List<Observable<Boolean>> observables = new ArrayList<>();

            for (int i = 0, length = channelList.size(); i < length; i++) {

                Channel channel = channelList.get(i);
                final String downloadUrl = channel.getProgramUrl();
                final AppService appService = AppEngine.getInstance().getAppService();

                final ProgramDao programDao = GreenDaoManager.getInstance().getDaoSession().getProgramDao();

                //拿到ResponseBody后直接在io线程处理
                Observable<Boolean> observable = appService.downProgram(downloadUrl)
                        .subscribeOn(Schedulers.io())//指定Observable自身在io线程中执行
                        .map(new Func1<ResponseBody, Boolean>() {
                            @Override
                            public Boolean call(ResponseBody responseBody) {
                                // The body is read into a string and stored together with its URL.
                                // An IOException while reading is only printed, nothing is stored
                                // for that URL, and the item still emits true, so it counts toward
                                // completion.
                                try {
                                    Program program = new Program();
                                    program.setProgramUrl(downloadUrl);
                                    String responseString = responseBody.string();
                                    program.setProgramData(responseString);
                                    programDao.insertOrReplace(program);
                                    LogUtil.e("一个线程下载完毕,节目更新地址为" + downloadUrl + "更新的数据为" + responseString);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }).subscribeOn(Schedulers.io());//指定在子线程中处理数据并保存到数据库

                // One observable per channel, all combined by merge below.
                observables.add(observable);
            }

            // merge subscribes to all downloads together, passes on each true as it arrives and
            // completes only after every download has completed; for example, three channels give
            // three onNext calls and then one onCompleted.
            Observable.merge(observables)//组合所有Observable发射的数据
                    .subscribeOn(Schedulers.io())//Observable 自身在 IO 线程进行
                    .unsubscribeOn(Schedulers.io())//取消订阅也在非主线程中执行
                    .observeOn(AndroidSchedulers.mainThread())//最终在主线程中回调
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                            LogUtil.e("Observable集合 调用onCompleted");
                            // Runs on the main thread and calls listeners in registration order,
                            // so a registered LivePresent reloads its data after the new programs
                            // are stored.
                            if (listeners.size() > 0) {
                                for (ProgramDaoUpdateListener listener : listeners) {
                                    listener.updateCallBack();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error from any download, such as a network failure, ends the
                            // merged stream here, so listeners are not called for that batch.
                            LogUtil.e("Observable集合 调用onError");
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Boolean b) {
                            LogUtil.e("Observable集合 调用onext  b为" + b);
                        }
                    });
        }
    }

    //节目单更新完毕回调
    public interface ProgramDaoUpdateListener {
        void updateCallBack();
    }

}
