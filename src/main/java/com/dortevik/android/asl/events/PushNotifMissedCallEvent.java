package com.dortevik.android.asl.events;

/**
 * Posted when a missed-call push arrived.
 */
public class PushNotifMissedCallEvent {
}
