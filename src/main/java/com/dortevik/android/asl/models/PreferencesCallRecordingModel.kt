/*
 * Wraps a single call-recording enabled flag in a data class.
 */
package com.dortevik.android.asl.models

data class PreferencesCallRecordingModel(val isEnabled: Boolean)
