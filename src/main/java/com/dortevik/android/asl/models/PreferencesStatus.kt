/*
 * Read-only snapshot of preference flags and call recording availability; as a plain class it
 * compares by identity, not by values.
 */
package com.dortevik.android.asl.models

class PreferencesStatus(
        val isFaxesEnabled: Boolean,
        val callRecordingAvailability: CallRecordingAvailability,
        val isDndEnabled: Boolean,
        val isCellularEnabled: Boolean,
        val isCallScreeningEnabled: Boolean,
        val isRingSpecificOrderEnabled: Boolean
    )
