package com.dortevik.android.asl.events;

/**
 * Posted when the client-side logs upload ended.
 */
public class CSLLogsUploadedEvent {

    private final boolean mSuccess;

    public CSLLogsUploadedEvent(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
