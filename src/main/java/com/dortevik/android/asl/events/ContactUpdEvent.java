package com.dortevik.android.asl.events;

/**
 * Posted when the contacts changed and lists showing them should reload.
 */
public class ContactUpdEvent {
}
