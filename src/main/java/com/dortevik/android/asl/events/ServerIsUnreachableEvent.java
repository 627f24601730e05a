package com.dortevik.android.asl.events;

/**
 * Carries an error string, set once in the constructor and returned by getError.
 */
public class ServerIsUnreachableEvent {
    private final String mError;

    public ServerIsUnreachableEvent(String error) {
        this.mError = error;
    }

    public String getError() {
        return mError;
    }
}
