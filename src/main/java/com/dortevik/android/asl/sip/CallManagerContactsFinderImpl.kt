/*
 * Resolves contacts for call numbers and caches each found contact by number. Lookups run in a
 * private scope that runs one lookup at a time, and clear() both cancels lookups in progress and
 * empties the cache.
 */
package com.dortevik.android.asl.sip

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory
import com.dortevik.android.asl.contacts.factory.FinderType
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.sip.models.CallInfoContaiter

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren

class CallManagerContactsFinderImpl : CallManagerContactsFinder {

    /**
     * With parallelism 1 the async bodies run one after another, so a second lookup for the same
     * number finds the cache entry left by the first.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))
    /**
     * Keyed by number only, so an incoming-call lookup and an inception lookup of the same number
     * share one entry.
     */
    private val contactsCache = ConcurrentHashMap<String, Contact>()

    private suspend fun getContactForNumber(
        finderType: FinderType,
        number: String,
        name: String?,
    ): Contact {
        contactsCache[number]?.let { return it }
        return coroutineScope.async {
            // Checked again because a lookup queued earlier may have filled the entry for this
            // number in the meantime.
            contactsCache[number]?.let { return@async it }
            val accountManager = ServiceManager.getInstance()
                .getManager("account") as IAccountManager
            val account =
                accountManager.currentAccount ?: return@async Contact.Unknown(number)
            val finder = ContactsFinderFactory.create(finderType, account)
            finder.find(number, name).also { contact ->
                contactsCache[number] = contact
            }
        }.await()
    }

    override suspend fun getRemoteContactForCallId(callInfoContainer: CallInfoContaiter): Contact {
        val finderType = FinderType.INCOMING_CALL
        val number = callInfoContainer.callInfo.remoteNumber
        return getContactForNumber(finderType, number, callInfoContainer.remoteName)
    }

    override suspend fun getSelfContactForCallId(callInfoContainer: CallInfoContaiter): Contact {
        val number = callInfoContainer.inceptionNumber
        if (number.isNullOrEmpty()) {
            return Contact.Unknown("")
        }
        val finderType = FinderType.INCEPTION_NUMBER
        return getContactForNumber(finderType, number, callInfoContainer.remoteName)
    }

    override fun clear() {
        // Any await still pending then throws CancellationException, while the scope itself stays
        // usable for new lookups.
        coroutineScope.coroutineContext.cancelChildren()
        contactsCache.clear()
    }
}
