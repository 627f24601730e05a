package com.dortevik.android.asl.events;

/**
 * Posted when the SIP stack could not be started.
 */
public class StartSipFailedEvent {
}
