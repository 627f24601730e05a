package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;

/**
 * Result of a password reset request.
 */
public class PwdResetEvent extends NetworkResultEvent {

    public PwdResetEvent(JobResult result) {
        super(result);
    }
}
