/*
 * Event with no fields; its type alone is the signal to receivers.
 */
package com.dortevik.android.asl.events;

public class ThreadsMarkedEvent {
    public ThreadsMarkedEvent() {}
}
