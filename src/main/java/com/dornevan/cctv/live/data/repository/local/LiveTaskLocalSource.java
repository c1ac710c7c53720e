/*
 * Loads valid channels from the local greenDAO database and turns them into LiveData covering up
 * to seven days of programs. getTask runs the query on an IO thread and calls OnStart as the
 * subscription begins. It then hands the result list to createProgramData and OnComplete, or calls
 * OnFailure on error. createProgramData builds seven date keys starting today and parses each
 * channel's program string with convertProgramData. For each channel it keeps only the days found
 * in that map. The save, refresh and cancel methods do nothing here.
 */
package com.dornevan.cctv.live.data.repository.local;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornevan.cctv.base.BaseLoadTaskCallBack;
import com.dornevan.cctv.base.BaseTaskContract;
import com.dornevan.cctv.db.GreenDaoManager;
import com.dornevan.cctv.db.business.ChannelDao;
import com.dornevan.cctv.db.entity.Channel;
import com.dornevan.cctv.live.data.LiveChannelData;
import com.dornevan.cctv.live.data.LiveData;
import com.dornevan.cctv.live.data.OneDayProgram;
import com.dornevan.cctv.live.data.ProgramSourceData;
import com.dornevan.cctv.util.DateTimeUtil;
import com.dornevan.cctv.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.rx.RxQuery;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveTaskLocalSource implements BaseTaskContract<LiveData> {
    private static LiveTaskLocalSource INSTANCE = null;

    public static LiveTaskLocalSource getInstance() {
        if (INSTANCE == null)
            synchronized (LiveTaskLocalSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LiveTaskLocalSource();
                }
            }
        return INSTANCE;
    }

    @Override
    public void getTask(final BaseLoadTaskCallBack<LiveData> callBack) {
        ChannelDao channelDao = GreenDaoManager.getInstance().getDaoSession().getChannelDao();
        // Valid is compared with the string "true", not a boolean.
        RxQuery<Channel> rxChannelQuery = channelDao.queryBuilder()
                .where(ChannelDao.Properties.Valid.eq("true"))//有效的频道（可播放的）
                .rx();
        // The query runs on the IO scheduler and results are observed on the Android main thread,
        // so OnComplete and OnFailure reach the caller on the UI thread.
        rxChannelQuery.list()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Channel>>() {
                    @Override
                    public void onStart() {
                        callBack.OnStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.OnFailure(e);
                    }

                    @Override
                    public void onNext(List<Channel> channelList) {
                        // The list query emits the whole result at once; an empty list still
                        // completes with an empty LiveData.
                        LiveData liveData = createProgramData(channelList);
                        callBack.OnComplete(liveData);
                    }
                });
    }


    @Override
    public void refreshLocalSource(LiveData data) {

    }

    @Override
    public void saveTask(LiveData data) {

    }

    @Override
    public void cancelAllTasks() {

    }

    @Override
    public void refreshTask() {

    }

    static final int ONEWEEK_PROGRAM = 7;//表示一周七天

    public LiveData createProgramData(List<Channel> channelList) {
        long systemTime = System.currentTimeMillis();
        LiveData liveData = new LiveData();
        // With no channels the loops are skipped and an empty LiveData is returned.
        if (channelList.size() > 0) {
            //填充频道信息
            List<LiveChannelData> channelDataList = liveData.getChannelDataList();

            List<String> dateList = new ArrayList<>();
            // Keys start at the current day and advance one calendar day per pass, giving seven
            // keys from today through six days ahead, each formatted by convert2Utc with the
            // pattern yyyy_MM_dd.
            Date date = new Date(systemTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            for (int i = 0; i < ONEWEEK_PROGRAM; i++) {
                dateList.add(i, DateTimeUtil.convert2Utc(cal.getTime(), "yyyy_MM_dd"));
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }

            for (Channel channel : channelList) {
                LiveChannelData liveChannelData = new LiveChannelData();
                liveChannelData.setChannelTitle(channel.getLiveTitle());
                liveChannelData.setChannelUrl(channel.getLiveUrl());
                liveChannelData.setChannelIcon(channel.getLiveCover());
                // channel.getProgram() must not be null for any channel; its raw program string
                // becomes date-keyed lists of program entries.
                Map<String, List<ProgramSourceData>> programData = convertProgramData(channel.getProgram().getProgramData());
                // A channel whose program string yields no map is dropped from the result entirely
                // rather than added with no days.
                if (programData == null) {
                    continue;
                }

                for (int j = 0; j < dateList.size(); j++) {
                    // Days absent from the map are skipped, so a channel may carry fewer than
                    // seven OneDayProgram entries, still in date order.
                    List<ProgramSourceData> programSourceDatas = programData.get(dateList.get(j));
                    List<OneDayProgram> liveProgramDatas = liveChannelData.getLiveProgramDatas();
                    if (programSourceDatas != null) {
                        OneDayProgram oneDayProgram = new OneDayProgram();
                        oneDayProgram.setDate(dateList.get(j));
                        oneDayProgram.setProgramSourceDatas(programSourceDatas);
                        liveProgramDatas.add(oneDayProgram);
                    }
                }
                channelDataList.add(liveChannelData);

            }

        }
        LogUtil.e("getProgramData调用完毕");
        return liveData;
    }

    public Map<String, List<ProgramSourceData>> convertProgramData(String data) {
        Map<String, List<ProgramSourceData>> listMap = null;
        // Only a null string skips parsing and returns null; any other string, an empty one
        // included, is handed to Gson.
        if (data != null || !TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the full generic map type, so Gson builds
            // lists of ProgramSourceData instead of plain maps.
            Type type = new TypeToken<Map<String, List<ProgramSourceData>>>() {
            }.getType();
            listMap = gson.fromJson(data, type);
        }
        return listMap;
    }
}
