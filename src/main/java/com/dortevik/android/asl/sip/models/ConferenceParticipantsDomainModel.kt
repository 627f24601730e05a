/*
 * Data holder for one call id; equality compares callId alone.
 */
package com.dortevik.android.asl.sip.models

data class ConferenceParticipantsDomainModel(
    val callId: String
)
