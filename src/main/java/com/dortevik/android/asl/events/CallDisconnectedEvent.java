/*
 * Carries the id string of a call, stored as given with no checks.
 */
package com.dortevik.android.asl.events;

public class CallDisconnectedEvent {
    private final String mCallId;

    public CallDisconnectedEvent(String callId) {
        mCallId = callId;
    }

    public String getCallId() {
        return mCallId;
    }
}
