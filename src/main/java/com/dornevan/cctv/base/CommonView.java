/*
 * Extends BaseView with hooks for the start, completion and failure of a load.
 */
package com.dornevan.cctv.base;

public interface CommonView<P> extends BaseView<P> {

  	// 加载的状态回调

    void loadOnStart();

    void loadOnComplete();

    void loadOnFail();




}
