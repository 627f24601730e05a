/*
 * Event with no data; its type alone carries the meaning.
 */
package com.dortevik.android.asl.events;

public class BridgeNumberRestoredEvent {
    public BridgeNumberRestoredEvent() {
    }
}
