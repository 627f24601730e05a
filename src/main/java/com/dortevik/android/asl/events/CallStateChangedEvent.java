/*
 * Carries the call information container of a call whose state changed; it is set once in the
 * constructor and subscribers only read it.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.sip.models.CallInfoContaiter;

/**
 * Posted when the state of a call changed.
 */
public class CallStateChangedEvent {

    private final CallInfoContaiter mCallInfoContainer;

    public CallStateChangedEvent(CallInfoContaiter callInfoContainer) {
        mCallInfoContainer = callInfoContainer;
    }

    public CallInfoContaiter getCallInfoContainer() {
        return mCallInfoContainer;
    }
}
