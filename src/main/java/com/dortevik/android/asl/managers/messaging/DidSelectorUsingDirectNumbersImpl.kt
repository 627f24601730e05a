/*
 * Chooses the messaging DID from a sorted copy of the candidates in three tiers: the account's own
 * direct numbers, then the current account's login, then the first sorted DID. Candidate numbers
 * pass through PhoneNumberFormatter.getMessagingFormatNumber before being matched against the
 * list. Direct numbers are read on the IO dispatcher, and a failure there just falls through to
 * the later tiers.
 */
package com.dortevik.android.asl.managers.messaging

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.messaging.DidSelectorCommon.Companion.checkDids
import com.dortevik.android.asl.managers.messaging.DidSelectorCommon.Companion.sortList
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val LOG_TAG = "DidSelectorUsingDirectNumbersImpl:"

internal class DidSelectorUsingDirectNumbersImpl(private val accountManager: IAccountManager) : DidSelector {

    override suspend fun select(dids: List<String>): String {
        checkDids(dids)

        val sortedDids = sortList(dids)

        ASLog.d("$LOG_TAG Trying to select default messaging DID")
        var did = getDirectDidFromDidList(sortedDids)

        if (did == null) {
            ASLog.d("$LOG_TAG Default DID was not found, trying to select account DID")
            // Skipped, leaving did null, when there is no current account.
            did = accountManager.currentAccount?.let { account -> getCompanyDidFromDidList(account.login, sortedDids) }
            if (did == null) {
                ASLog.d("$LOG_TAG Account DID was not found, select the first DID from the list")
                // checkDids guarantees at least one element, so this fallback always yields a DID.
                did = sortedDids[0]
            }
        }

        ASLog.d("$LOG_TAG Selected messaging DID is $did")

        // Every branch above leaves did non-null, so this assertion cannot throw.
        return did!!
    }

    // Tries to find ownDirectDid from ownDirectNumbers among messaging dids. Goes through the
    // sorted ownDirectNumbers and selects the first one that is in the list of messaging dids.
    private suspend fun getDirectDidFromDidList(dids: List<String>): String? {
        return getOwnDirectNumbers().firstNotNullOfOrNull { number ->
            PhoneNumberFormatter.getMessagingFormatNumber(number).takeIf { dids.contains(it) }
        }
    }

    private fun getCompanyDidFromDidList(login: String, dids: List<String>): String? {
        val companyDid = PhoneNumberFormatter.getMessagingFormatNumber(login)
        // company did is not in the list of messaging dids, so it cannot be used.
        return if (companyDid.isNullOrEmpty() || !dids.contains(companyDid)) null else companyDid
    }

    /**
     * Empty entries are dropped before sorting, and any exception is logged and becomes an empty
     * list rather than propagating.
     */
    private suspend fun getOwnDirectNumbers(): List<String> = withContext(Dispatchers.IO){
        return@withContext try {
            sortList(accountManager.ownDirectNumbers.filter { it.isNotEmpty() })
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG An error occurred getting direct numbers.", e)
            emptyList()
        }
    }
}
