/*
 * Maps device id strings to each device's alert settings.
 */
package com.dortevik.android.asl.messagingboxes.data.models

data class SmsBoxAlertPreferences(
        val devices: Map<String, SmsBoxDevicePreference>
)
