package com.dortevik.android.asl.events;

/**
 * Posted when a new-voicemail push arrived; voicemail lists refresh.
 */
public class PushNotifNewVoicemailEvent {
}
