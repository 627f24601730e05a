package com.dortevik.android.asl.events;

/**
 * Posted when a permission the app needs was refused and the user should be told why it is needed.
 */
public class PermissionNeedShowExplanationEvent {
}
