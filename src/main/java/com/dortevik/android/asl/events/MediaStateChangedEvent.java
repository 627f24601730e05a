package com.dortevik.android.asl.events;

/**
 * Posted when the audio output or media state changed.
 */
public class MediaStateChangedEvent {
}
