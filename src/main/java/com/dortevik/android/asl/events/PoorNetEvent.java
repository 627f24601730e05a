package com.dortevik.android.asl.events;

/**
 * Posted when the network quality is too poor for a call.
 */
public class PoorNetEvent {
}
