package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;

/**
 * Base of the events that report the result of a web request.
 */
public class NetworkResultEvent {

    private final JobResult mStatus;

    public NetworkResultEvent(JobResult status) {
        mStatus = status;
    }

    public JobResult getStatus() {
        return mStatus;
    }
}
