/*
 * Event with no fields; receivers act on its type alone.
 */
package com.dortevik.android.asl.events;

public class AllCallsDisconnected {
    public AllCallsDisconnected() {
    }
}
