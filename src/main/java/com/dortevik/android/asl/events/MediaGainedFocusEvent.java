package com.dortevik.android.asl.events;

/**
 * Posted when the app gained audio focus.
 */
public class MediaGainedFocusEvent {
}
