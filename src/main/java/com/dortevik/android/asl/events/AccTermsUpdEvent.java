package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;

/**
 * Result of accepting the terms and conditions for the device.
 */
public class AccTermsUpdEvent extends NetworkResultEvent {

    public AccTermsUpdEvent(JobResult result) {
        super(result);
    }
}
