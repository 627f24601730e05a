package com.dortevik.android.asl.managers.interfaces

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Observer interface for counters data.
 */
interface ICountersManagerObserver {
    val recordsCount: Flow<Int>

    val missedCallsCount: Flow<Int>

    /**
     * Long to match unreadChatCount in the emitter; the other counts are Int.
     */
    val chatsCount: Flow<Long>

    val faxesCount: Flow<Int>

    val unreadVoicemailsCount: Flow<Int>

    /**
     * The sum of the counters of the media row on the recent screen: unread voicemails, faxes,
     * chats and new records. The chat count is clamped to the Int range.
     */
    val sumOfMediaCounters: Flow<Int>
        get() = combine(unreadVoicemailsCount, faxesCount, chatsCount, recordsCount) { voicemails, faxes, chats, records ->
            voicemails + faxes + chats.coerceAtMost(Int.MAX_VALUE.toLong()).toInt() + records
        }
}
