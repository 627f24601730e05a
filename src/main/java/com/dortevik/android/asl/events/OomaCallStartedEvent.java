package com.dortevik.android.asl.events;

/**
 * Marker event with no payload, posted when a call of the app starts.
 * Subscribers react to its type alone.
 */
public class OomaCallStartedEvent {
    public OomaCallStartedEvent() {
    }
}
