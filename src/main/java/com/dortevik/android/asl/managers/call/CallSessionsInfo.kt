package com.dortevik.android.asl.managers.call

import com.dortevik.android.asl.sip.models.CallInfoContaiter

/**
 * Basic call hold model.
 * @param calls is a list of all calls.
 * @param activeCallId is a id of active call.
 */
data class CallSessionsInfo(
    val calls: List<CallInfoContaiter>,
    val activeCallId: String?
)
