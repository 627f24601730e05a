package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.models.CellularConfig;

/**
 * The cellular configuration after an update (the stored one when the update failed), with the
 * job result.
 */
public class CellularConfigUpdatedEvent extends NetworkResultEvent {

    private final CellularConfig mConfig;

    public CellularConfigUpdatedEvent(CellularConfig config, JobResult result) {
        super(result);
        mConfig = config;
    }

    public CellularConfig getConfig() {
        return mConfig;
    }
}
