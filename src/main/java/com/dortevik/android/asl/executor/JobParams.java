package com.dortevik.android.asl.executor;

import com.birbit.android.jobqueue.Params;

/**
 * Job queue parameters plus a timeout after which the job is cancelled (0 = no timeout).
 */
public class JobParams extends Params {

    private long mTimeoutInMs;

    public JobParams(int priority) {
        super(priority);
    }

    public long getTimeoutInMs() {
        return mTimeoutInMs;
    }

    public JobParams setTimeoutInMs(long timeoutInMs) {
        mTimeoutInMs = timeoutInMs;
        return this;
    }
}
