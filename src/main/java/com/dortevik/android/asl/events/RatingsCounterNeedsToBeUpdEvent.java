package com.dortevik.android.asl.events;

import com.dortevik.android.asl.sip.models.CallInfoContaiter;

/**
 * Posted when a call ended in a way that counts for the app rating prompt.
 */
public class RatingsCounterNeedsToBeUpdEvent {

    private final CallInfoContaiter mCallInfoContainer;

    public RatingsCounterNeedsToBeUpdEvent(CallInfoContaiter callInfoContainer) {
        mCallInfoContainer = callInfoContainer;
    }

    public CallInfoContaiter getCallInfoContainer() {
        return mCallInfoContainer;
    }
}
