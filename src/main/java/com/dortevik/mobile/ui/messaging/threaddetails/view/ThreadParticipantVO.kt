/*
 * Models the participant list's rows: either a participant row with an optional contact, number,
 * flags and presence, or a section row with a title and its participants.
 */
package com.dortevik.mobile.ui.messaging.threaddetails.view

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus

sealed class ThreadParticipantVO {
    class ParticipantVO(
        val contact: Contact?,
        val number: String,
        val showActions: Boolean,
        val isDeleted: Boolean,
        val isYouContact: Boolean,
        val presenceStatus: PresenceStatus
    ) : ThreadParticipantVO()
    
    class SectionVO(val title: String, val items: List<ParticipantVO>) : ThreadParticipantVO()
}
