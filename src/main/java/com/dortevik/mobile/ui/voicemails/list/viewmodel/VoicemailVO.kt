/*
 * Holds one voicemail row for the list; isSelected is mutable so selection can change in place,
 * while isNew and isDeleted are derived from the folder on each read.
 */
package com.dortevik.mobile.ui.voicemails.list.viewmodel

import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.voicemails.domain.models.VoicemailFolder
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus

data class VoicemailVO(
    val voicemailId: String,
    var isSelected: Boolean,
    val contact: Contact?,
    val presenceStatus: PresenceStatus,
    val date: Long,
    val type: VoicemailFolder
) {

    val isNew: Boolean
        get() = type == VoicemailFolder.NEW

    val isDeleted: Boolean
        get() = type == VoicemailFolder.DELETED
}
