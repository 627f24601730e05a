/*
 * Bundles a DidsWithStatus value with the JobResult of the job that loaded it.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.models.DidsWithStatus;

public class GetDidsEvent {
    private DidsWithStatus mDidsWithStatus;
    private JobResult mDidsResult;

    public GetDidsEvent(DidsWithStatus didsWithStatus, JobResult result) {
        mDidsWithStatus = didsWithStatus;
        mDidsResult = result;
    }

    public DidsWithStatus getDidsWithStatus() {
        return mDidsWithStatus;
    }

    /**
     * Any status other than the three excluded ones counts as success, and so does a null status,
     * because null differs from each constant. A null DidsWithStatus throws a NullPointerException
     * here.
     */
    public boolean didsWithStatusIsSuccess() {
        DidsWithStatus.DidStatus status = mDidsWithStatus.getDidStatus();
        return status != DidsWithStatus.DidStatus.NOT_AVAILABLE &&
                status != DidsWithStatus.DidStatus.NOT_SUPPORTED &&
                status != DidsWithStatus.DidStatus.NOT_INITIALIZED;
    }

    public JobResult getDidsResult() {
        return mDidsResult;
    }
}
