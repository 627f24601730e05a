/*
 * Contract for resolving the remote contact and the own contact of a call; clear() drops whatever
 * state an implementation keeps.
 */
package com.dortevik.android.asl.sip

import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.sip.models.CallInfoContaiter

interface CallManagerContactsFinder {
    suspend fun getRemoteContactForCallId(callInfoContainer: CallInfoContaiter): Contact
    suspend fun getSelfContactForCallId(callInfoContainer: CallInfoContaiter): Contact

    fun clear()
}
