/*
 * Picks the lexicographically smallest DID by validating the list, sorting a copy and returning
 * its first entry; for ["200", "100"] it returns "100".
 */
package com.dortevik.android.asl.managers.messaging

import com.dortevik.android.asl.managers.messaging.DidSelectorCommon.Companion.checkDids
import com.dortevik.android.asl.managers.messaging.DidSelectorCommon.Companion.sortList
import com.dortevik.android.asl.utils.ASLog

private const val LOG_TAG = "DidSelectorDefaultImpl:"

internal class DidSelectorDefaultImpl : DidSelector {

    override suspend fun select(dids: List<String>): String {
        checkDids(dids)

        val sortedDids = sortList(dids)
        // Index 0 exists because checkDids rejects empty lists.
        val defaultDid = sortedDids[0]
        ASLog.d("$LOG_TAG Selected messaging DID is $defaultDid")

        return defaultDid
    }
}
