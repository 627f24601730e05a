/*
 * Immutable event carrying two DID strings, the old value and the new one, each set once at
 * construction.
 */
package com.dortevik.android.asl.events;

public class DidsChangedEvent {
    private final String oldDid;
    private final String newDid;

    public DidsChangedEvent(String oldDid, String newDid) {
        this.oldDid = oldDid;
        this.newDid = newDid;
    }

    public String getOldDid() {
        return oldDid;
    }

    public String getNewDid() {
        return newDid;
    }
}
