/*
 * Models the members shown on the details screen: either one recipient list, or recipients and
 * owners kept apart, plus an Empty case with no data.
 */
package com.dortevik.mobile.ui.messaging.threaddetails.viewmodel

import com.dortevik.mobile.ui.messaging.threaddetails.view.ThreadParticipantVO.ParticipantVO

sealed class ThreadMembersVO {
    data class MembersPersonalBox(val recipients: List<ParticipantVO>) : ThreadMembersVO()
    data class MembersSharedBox(
        val recipients: List<ParticipantVO>,
        val owners: List<ParticipantVO>
    ) : ThreadMembersVO()

    object Empty : ThreadMembersVO()
}
