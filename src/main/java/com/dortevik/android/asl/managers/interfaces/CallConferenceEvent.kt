/*
 * Sealed event hierarchy whose one subtype carries a deleted participant's conference id.
 */
package com.dortevik.android.asl.managers.interfaces

sealed class CallConferenceEvent {
    class ParticipantDeletedEvent(val conferenceId: String) : CallConferenceEvent()
}
