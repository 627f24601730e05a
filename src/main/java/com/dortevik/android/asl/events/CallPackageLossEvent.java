package com.dortevik.android.asl.events;

/**
 * Posted when the active call loses media packets.
 */
public class CallPackageLossEvent {
}
