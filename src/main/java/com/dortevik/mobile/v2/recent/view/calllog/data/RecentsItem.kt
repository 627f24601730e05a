/*
 * Lists the kinds of rows in the recents call log: a call entry with its contact, presence, date
 * and count, plus the singleton Loading and Empty states.
 */
package com.dortevik.mobile.v2.recent.view.calllog.data

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus

sealed class RecentsItem {

    data class CallLog(
        val appearanceCallType: AppearanceCallType,
        val date: Long,
        val number: String,
        val countCalls: Int,
        val contact: Contact,
        val presenceStatus: PresenceStatus,
    ) : RecentsItem()

    object Loading : RecentsItem()

    object Empty : RecentsItem()
}
