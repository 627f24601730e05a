package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;

/**
 * Result of sending a verification code, with the code.
 */
public class VerificationCodeSentEvent extends NetworkResultEvent {

    private final String mCode;

    public VerificationCodeSentEvent(JobResult result, String code) {
        super(result);
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
