/*
 * Loads valid channels from the local database, caches them in liveSourceData and builds LiveData
 * for the live page from that cache. pullProgramData decides whether a database read is needed,
 * and readProgramDbData runs the query on an IO thread and signals through ReadProgramListener.
 * createProgramData must follow a completed read, since an empty cache gives LiveData with no
 * channels. For each channel it parses the stored program JSON and keeps only the lists for the
 * day of the given timestamp and the day after.
 */
package com.dornevan.cctv.live;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornevan.cctv.db.GreenDaoManager;
import com.dornevan.cctv.db.business.ChannelDao;
import com.dornevan.cctv.db.entity.Channel;
import com.dornevan.cctv.live.base.BaseProgramDataManager;
import com.dornevan.cctv.live.data.LiveChannelData;
import com.dornevan.cctv.live.data.LiveData;
import com.dornevan.cctv.live.data.LiveSourceData;
import com.dornevan.cctv.live.data.OneDayProgram;
import com.dornevan.cctv.live.data.ProgramSourceData;
import com.dornevan.cctv.util.DateTimeUtil;
import com.dornevan.cctv.util.LogUtil;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.rx.RxQuery;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 节目单数据仓库
 */

public class ProgramDataManager implements BaseProgramDataManager<LiveData> {

    /**
     * The channel cache; once it holds any channel, pullProgramData stops querying the database.
     */
    LiveSourceData liveSourceData = new LiveSourceData();

    private Context context;
    private ReadProgramListener readProgramListener;

    public static final String ENCODING = "UTF-8";

    private int selectChannelIndex = 0;//切换选中的频道

    public ProgramDataManager(Context context, ReadProgramListener readProgramListener) {
        this.context = context;
        this.readProgramListener = readProgramListener;
    }

    @Override
    public void pullProgramData(long timeStamp) {
        //已读取过数据库中的频道时不再读数据库
        if (liveSourceData.getChannelList().size() > 0) {
            if (readProgramListener != null) {
                readProgramListener.readProgramOnComplete();//读完信号发出
            }
        } else {
            readProgramDbData();
        }

    }

    @Override
    public void readProgramDbData() {

        final ChannelDao channelDao = GreenDaoManager.getInstance().getDaoSession().getChannelDao();
        //传递异步发射数据
        RxQuery<Channel> rxChannelQuery = channelDao.queryBuilder().where(ChannelDao.Properties.Valid.eq("true")).rx();
        // The query, its delivery and unsubscription all run on the IO scheduler, so onNext,
        // onError and the listener calls they make run off the main thread.
        rxChannelQuery
                .list()
                .subscribeOn(Schedulers.io())//订阅线程
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())//观察线程
                .subscribe(new Subscriber<List<Channel>>() {
                    @Override
                    public void onStart() {
                        if (readProgramListener != null) {
                            readProgramListener.readProgramOnStart();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (readProgramListener != null) {
                            readProgramListener.readProgramOnFail(e);
                        }
                    }

                    @Override
                    public void onNext(List<Channel> channels) {

                        // Replaces the cache as a whole; an empty result leaves it empty, so the
                        // next pull queries the database again.
                        liveSourceData.setChannelList(channels);

                        if (readProgramListener != null) {
                            readProgramListener.readProgramOnComplete();
                        }

                    }
                });

    }

    @Override
    public LiveData createProgramData(long timeStamp) {

        LiveData liveData = new LiveData();//最终生成的直播页数据容器

        //2.获取需要的数据
        //2.1获取liveSourceData的频道列表

        List<Channel> channelList = liveSourceData.getChannelList();

        if (channelList.size() > 0) {

            //频道转换
            List<LiveChannelData> channelDataList = liveData.getChannelDataList();

            //2.2日期格式转化
            Date date = new Date(timeStamp);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Both keys are formatted through convert2Utc as yyyy_MM_dd and must match the keys in
            // the stored program JSON; adding one day through Calendar carries over month and year
            // ends.
            String todayString = DateTimeUtil.convert2Utc(cal.getTime(), "yyyy_MM_dd");
            cal.add(Calendar.DATE, 1);
            String tomorrowString = DateTimeUtil.convert2Utc(cal.getTime(), "yyyy_MM_dd");

            LiveChannelData liveChannelData;
            for (Channel channel : channelList) {

                //一个频道对应页面内一个数据源
                liveChannelData = new LiveChannelData();

                liveChannelData.setChannelTitle(channel.getLiveTitle());

                liveChannelData.setChannelUrl(channel.getLiveUrl());

                // A channel whose program JSON parses to null is left out entirely, which shifts
                // the channel positions that the presenter's selectIndex refers to.
                Map<String, List<ProgramSourceData>> programData = convertProgramData(channel.getProgram().getProgramData());

                if (programData != null) {

                    //按日期取今天和明天的节目
                    List<ProgramSourceData> programToday = programData.get(todayString);
                    List<ProgramSourceData> programTomorrow = programData.get(tomorrowString);

                    List<OneDayProgram> liveProgramDatas = liveChannelData.getLiveProgramDatas();

                    // Either day may be missing; if only tomorrow exists it becomes the first
                    // entry and LiveUiConvert gives it the header row. A channel with neither day
                    // is still added, with an empty day list, and the presenter then shows nothing
                    // for it.
                    if (programToday != null) {
                        OneDayProgram todayOneDayProgram = new OneDayProgram();
                        todayOneDayProgram.setDate(todayString);
                        todayOneDayProgram.setProgramSourceDatas(programToday);
                        liveProgramDatas.add(todayOneDayProgram);
                    }

                    if (programTomorrow != null) {
                        OneDayProgram tomorrowOneDayProgram = new OneDayProgram();
                        tomorrowOneDayProgram.setDate(tomorrowString);
                        tomorrowOneDayProgram.setProgramSourceDatas(programTomorrow);
                        liveProgramDatas.add(tomorrowOneDayProgram);
                    }

                    channelDataList.add(liveChannelData);
                }
            }
        }

        LogUtil.e("getProgramData调用完毕");
        return liveData;
    }

    public Map<String, List<ProgramSourceData>> convertProgramData(String programData) {
        Map<String, List<ProgramSourceData>> listMap = null;
        // A null string gives a null map; any other string goes to Gson, whose parse exception on
        // malformed JSON propagates to createProgramData.
        if (programData != null || !TextUtils.isEmpty(programData)) {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, List<ProgramSourceData>>>() {
            }.getType();
            listMap = gson.fromJson(programData, type);
        } else {
            listMap = null;
        }
        return listMap;
    }


    public void setSelectChannelIndex(int selectChannelIndex) {
        this.selectChannelIndex = selectChannelIndex;
    }

    public int getSelectChannelIndex() {
        return selectChannelIndex;
    }

    //读数据监听
    public interface ReadProgramListener {
        void readProgramOnStart();

        void readProgramOnComplete();

        void readProgramOnFail(Throwable throwable);

    }

}
