package com.dortevik.android.asl.events;

/**
 * Posted when a contact operation (such as a favorites change) failed.
 */
public class ContactErrEvent {
}
