package com.dortevik.android.asl.events;

/**
 * Posted when the app lost audio focus.
 */
public class MediaLostFocusEvent {
}
