/*
 * Gives one shared, lazily created instance of a BaseTaskContract for LiveData. Each of its five
 * operations takes its argument and returns without doing anything, so a callback passed to
 * getTask is never called.
 */
package com.dornevan.cctv.live.data.repository.remote;

import com.dornevan.cctv.base.BaseLoadTaskCallBack;
import com.dornevan.cctv.base.BaseTaskContract;
import com.dornevan.cctv.live.data.LiveData;

public class LiveRemoteTaskSource implements BaseTaskContract<LiveData> {

	private static LiveRemoteTaskSource INSTANCE;

	public static LiveRemoteTaskSource getInstance(){
		if(INSTANCE == null){
			synchronized(LiveRemoteTaskSource.class){
				// The second check inside the lock stops two threads that both passed the first
				// check from each creating an instance.
				if(INSTANCE == null){
					INSTANCE = new LiveRemoteTaskSource();
				}
			}
		}
		return INSTANCE;
	}

	@Override
	public void getTask(BaseLoadTaskCallBack<LiveData> callBack) {
	}

	@Override
	public void cancelAllTasks() {
	}

	@Override
	public void refreshTask() {
	}

	@Override
	public void refreshLocalSource(LiveData data) {
	}

	@Override
	public void saveTask(LiveData data) {
	}
}
