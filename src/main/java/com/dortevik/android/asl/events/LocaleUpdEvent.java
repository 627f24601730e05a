package com.dortevik.android.asl.events;

/**
 * Posted when the app language changed.
 */
public class LocaleUpdEvent {
}
