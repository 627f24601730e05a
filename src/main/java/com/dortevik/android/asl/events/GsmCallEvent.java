package com.dortevik.android.asl.events;

/**
 * Posted when the state of a cellular (GSM) call on the device changed.
 */
public class GsmCallEvent {

    public enum GsmCallState {
        /** An incoming cellular call rings. */
        ARRIVED,
        /** A cellular call was answered or started. */
        ACCEPTED,
        /** The cellular call ended. */
        ENDED
    }

    private final GsmCallState mGsmCallState;

    public GsmCallEvent(GsmCallState gsmCallState) {
        mGsmCallState = gsmCallState;
    }

    public GsmCallState getGsmCallState() {
        return mGsmCallState;
    }
}
