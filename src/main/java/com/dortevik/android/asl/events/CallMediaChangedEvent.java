/*
 * Immutable event holding a single hold flag, set once in the constructor.
 */
package com.dortevik.android.asl.events;

public class CallMediaChangedEvent {
    private final boolean onHold;

    public CallMediaChangedEvent(boolean onHold) {
        this.onHold = onHold;
    }

    public boolean isOnHold() {
        return onHold;
    }
}
