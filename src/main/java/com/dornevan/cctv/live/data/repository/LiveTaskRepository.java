/*
 * Serves live channel data from an in-memory cache, falling back to the local source and then to
 * the remote source. getTask answers straight from the cache unless the cache is empty or
 * refreshTask has marked it dirty. A local success refills the cache. A local failure starts the
 * remote fetch, whose success refills the cache and passes the data to the remote source's
 * saveTask before reporting. The repository is a lazily created singleton.
 */
package com.dornevan.cctv.live.data.repository;

import android.support.annotation.Nullable;

import com.dornevan.cctv.base.BaseLoadTaskCallBack;
import com.dornevan.cctv.base.BaseTaskContract;
import com.dornevan.cctv.live.data.LiveData;

public class LiveTaskRepository implements BaseTaskContract<LiveData> {
    private BaseTaskContract liveRemoteTaskSource;
    private BaseTaskContract liveTaskLocalSource;
    private LiveData liveData;
    private boolean isCacheDirty = false;
    private static LiveTaskRepository INSTANCE;

    public static LiveTaskRepository getInstance(@Nullable BaseTaskContract liveRemoteTaskSource,
                                                 @Nullable BaseTaskContract liveTaskLocalSource) {
        // Double-checked creation keeps only the sources given on the first call; arguments on any
        // later call have no effect.
        if (INSTANCE == null) {
            synchronized (LiveTaskRepository.class) {
                if (INSTANCE == null)
                    INSTANCE = new LiveTaskRepository(liveRemoteTaskSource, liveTaskLocalSource);
            }
        }
        return INSTANCE;
    }

    private LiveTaskRepository(@Nullable BaseTaskContract liveRemoteTaskSource,
                               @Nullable BaseTaskContract liveTaskLocalSource) {
        this.liveRemoteTaskSource = liveRemoteTaskSource;
        this.liveTaskLocalSource = liveTaskLocalSource;
    }
    @Override
    public void getTask(final BaseLoadTaskCallBack<LiveData> callBack) {
        // A null cache, or a refreshTask call since the last saveTask, forces a reload; otherwise
        // the callback completes synchronously with the cached object.
        if (liveData != null && !isCacheDirty) {
            callBack.OnComplete(liveData);
        } else {
            liveTaskLocalSource.getTask(new BaseLoadTaskCallBack<LiveData>() {
                @Override
                public void OnStart() {
                    callBack.OnStart();
                }

                @Override
                public void OnComplete(LiveData data) {
                    // The cache is filled first, so a later getTask without a refresh returns this
                    // same data.
                    saveTask(data);
                    //刷新data
                    callBack.OnComplete(data);
                }

                @Override
                public void OnFailure(Throwable t) {
                    //失败后调用网络数据库
                    getTaskFromRemoteSource(callBack);
                }
            });
        }
    }

    private void getTaskFromRemoteSource(final BaseLoadTaskCallBack<LiveData> callBack) {
        liveRemoteTaskSource.getTask(new BaseLoadTaskCallBack<LiveData>() {
            @Override
            public void OnStart() {
                callBack.OnStart();
            }

            @Override
            public void OnComplete(LiveData data) {
                saveTask(data);
                refreshLocalSource(data);
                // Reports the cached field, which saveTask has just set to the fetched data.
                callBack.OnComplete(liveData);
            }

            @Override
            public void OnFailure(Throwable t) {
                callBack.OnFailure(t);
            }
        });
    }

    @Override
    public void refreshLocalSource(LiveData data) {
        // Hands the data to the remote source's saveTask and skips this when no remote source was
        // supplied.
        if (liveRemoteTaskSource != null) {
            liveRemoteTaskSource.saveTask(data);
        }
    }

    @Override
    public void saveTask(LiveData data) {
        liveData = data;
        isCacheDirty = false;
    }

    @Override
    public void cancelAllTasks() {
        // Only the remote source is asked to cancel its tasks.
        liveRemoteTaskSource.cancelAllTasks();
    }


    @Override
    public void refreshTask() {
        isCacheDirty = true;
    }
}
