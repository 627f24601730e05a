package com.dortevik.android.asl.models

/**
 * Whether faxes (to e-mail) are enabled for the user, and the availability of call recording.
 */
data class RecordingAndFaxesStatus(
    val isFaxesEnabled: Boolean,
    val callRecordingAvailability: CallRecordingAvailability
)
