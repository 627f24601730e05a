/*
 * Immutable event that pairs a success flag with a number string, both fixed at construction.
 */
package com.dortevik.android.asl.events;

public class BridgeNumberInsertedEvent {
    private final boolean mSuccess;
    private final String mNumber;

    public BridgeNumberInsertedEvent(boolean success, String number) {
        mSuccess = success;
        mNumber = number;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getNumber() {
        return mNumber;
    }
}
