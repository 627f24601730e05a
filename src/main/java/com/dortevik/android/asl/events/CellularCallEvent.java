package com.dortevik.android.asl.events;

/**
 * Posted when a call should go over the cellular network; isSimAvailable tells whether it can.
 */
public class CellularCallEvent {

    private final String mCellularNumber;
    private final boolean mSimAvailable;

    public CellularCallEvent(String cellularNumber, boolean simAvailable) {
        mCellularNumber = cellularNumber;
        mSimAvailable = simAvailable;
    }

    public String getCellularNumber() {
        return mCellularNumber;
    }

    public boolean isSimAvailable() {
        return mSimAvailable;
    }
}
