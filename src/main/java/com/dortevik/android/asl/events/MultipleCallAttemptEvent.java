package com.dortevik.android.asl.events;

/**
 * Posted when a call is started while another call is active.
 */
public class MultipleCallAttemptEvent {
}
