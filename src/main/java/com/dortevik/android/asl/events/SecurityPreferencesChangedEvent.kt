package com.dortevik.android.asl.events

/**
 * Dummy event - is used to notify that security related preferences have been changed
 */
class SecurityPreferencesChangedEvent
