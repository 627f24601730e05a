/*
 * One search list row, either a group header with a null contact or a contact with its presence.
 */
package com.dortevik.mobile.ui.contacts.viewobjects

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus

data class SearchResultVO(
        val contact: Contact?,
        val groupType: GroupType,
        val presenceStatus: PresenceStatus
)
