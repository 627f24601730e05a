/*
 * Pairs the device's cellular configuration and the account's direct numbers with the job result
 * kept by NetworkResultEvent; all three are fixed in the constructor.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.models.CellularConfig;

import java.util.List;

/**
 * The device's cellular configuration and the account's direct numbers, with the job result.
 */
public class CallingModeReceivedEvent extends NetworkResultEvent {

    private final CellularConfig mDeviceModel;
    /**
     * The list is kept as passed, not copied, so it stays shared with whoever built the event.
     */
    private final List<String> mDirectNumbers;

    public CallingModeReceivedEvent(CellularConfig deviceModel, List<String> directNumbers, JobResult result) {
        super(result);
        mDeviceModel = deviceModel;
        mDirectNumbers = directNumbers;
    }

    public CellularConfig getDeviceModel() {
        return mDeviceModel;
    }

    public List<String> getDirectNumbers() {
        return mDirectNumbers;
    }
}
