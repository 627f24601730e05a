package com.dortevik.android.asl.events;

/**
 * Posted when an incoming call was missed because a permission was not granted.
 */
public class PermissionNotGrantedCallMissedEvent {
}
