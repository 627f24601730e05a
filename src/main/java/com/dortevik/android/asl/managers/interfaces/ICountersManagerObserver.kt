package com.dortevik.android.asl.managers.interfaces

import kotlinx.coroutines.flow.Flow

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
}
