package com.dornevan.cctv.business.base;

import rx.Observable;

/**
 * 构建某一页数据请求的 Observable，线程切换由调用方负责
 */
public interface BaseObservableBuild<T> {

    /**
     * @param curPage 要请求的页码，从 1 开始
     */
    Observable<T> build(int curPage);
}
