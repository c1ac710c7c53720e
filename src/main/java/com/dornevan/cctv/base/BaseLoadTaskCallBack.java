/*
 * Generic callback with three hooks: the start of a load, completion carrying the Data result, and
 * failure carrying a Throwable.
 */
package com.dornevan.cctv.base;

/**
 * 加载数据的回调
 */
public interface BaseLoadTaskCallBack<Data> {

    void OnStart();

    void OnComplete(Data data);
    void OnFailure(Throwable t);
}
