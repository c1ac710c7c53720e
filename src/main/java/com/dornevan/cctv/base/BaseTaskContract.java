/*
 * Generic data-source contract: save Data, refresh the locally cached copy, cancel or refresh
 * tasks, and fetch Data through a BaseLoadTaskCallBack.
 */
package com.dornevan.cctv.base;

public interface BaseTaskContract<Data> {

    void saveTask(Data tasks);

    /**
     * 刷新本地缓存的数据
     */
    void refreshLocalSource(Data data);
    void cancelAllTasks();
    void refreshTask();
    void getTask(BaseLoadTaskCallBack<Data> baseLoadTaskCallBack);



}
