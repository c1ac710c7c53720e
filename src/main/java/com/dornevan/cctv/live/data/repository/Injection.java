/*
 * Supplies the shared live repository built from a remote and a local source; since getInstance
 * keeps its first instance, sources passed on later calls are ignored.
 */
package com.dornevan.cctv.live.data.repository;

import com.dornevan.cctv.live.data.repository.local.LiveTaskLocalSource;
import com.dornevan.cctv.live.data.repository.remote.LiveRemoteTaskSource;

public class Injection {
    public static LiveTaskRepository provideTasksRepository(
            LiveRemoteTaskSource liveRemoteTaskSource,
            LiveTaskLocalSource liveTaskLocalSource) {
        return LiveTaskRepository.getInstance(liveRemoteTaskSource,
                liveTaskLocalSource
        );
    }
}
