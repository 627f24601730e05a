package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;

/**
 * Result of starting a cellular (bridge) call to a number.
 */
public class CellularCallInvokedEvent extends NetworkResultEvent {

    private final String mCellularNumber;

    public CellularCallInvokedEvent(String cellularNumber, JobResult result) {
        super(result);
        mCellularNumber = cellularNumber;
    }

    public String getCellularNumber() {
        return mCellularNumber;
    }
}
