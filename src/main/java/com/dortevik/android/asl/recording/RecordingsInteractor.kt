/*
 * Gathers call-recording data for the current account by paging through call detail records,
 * fetching recording metadata and media URLs through CallRecordingApiManager, and resolving remote
 * numbers to contacts. Account and owner ids are read from the account manager on each call, so
 * results follow whichever account is current. Call-info lookups are kept in a map held by the
 * instance.
 */
package com.dortevik.android.asl.recording

import com.dortevik.android.asl.base.api.Resource
import com.dortevik.android.asl.base.api.Status
import com.dortevik.android.asl.dto.CallInitialInfoDto
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountManager
import com.dortevik.android.asl.managers.interfaces.IContactsManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.ContactModel
import com.dortevik.android.asl.recording.api.CallRecordingApiManager
import com.dortevik.android.asl.recording.dto.CdrsResponse
import com.dortevik.android.asl.recording.dto.RecordingInfoResponse
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.KazooUtils
import com.dortevik.android.asl.utils.PhoneNumberFormatter

class RecordingsInteractor {

    private val callRecordingApiManager: CallRecordingApiManager = CallRecordingApiManager()
    private val serviceManager = ServiceManager.getInstance()
    private val accountManager = serviceManager.getManager("account") as IAccountManager
    private val contactsManager = serviceManager.getManager("contacts") as IContactsManager

    /**
     * Maps a phone number to its call info. Entries are added on the first lookup and never
     * removed, so each number reaches the contacts manager once per interactor.
     */
    private val contactsCash = HashMap<String, CallInitialInfoDto>()

    /**
     * Read on every access rather than stored. When it is null, the ids passed on are null and the
     * API manager fails the request.
     */
    private val account: AccountModel?
        get() = accountManager.currentAccount

    /**
     * Both bounds are optional Unix times that are converted before sending. A failed page stops
     * the loop and yields ERROR but keeps the records already collected, so two pages of 50
     * followed by a failure give ERROR with 100 records. The failed page's message is not carried
     * over.
     */
    suspend fun getCdrList(start: Long? = null, end: Long? = null): Resource<List<CdrsResponse.Cdr>> {
        val startDate = start?.let { KazooUtils.unixToGregorianTimestamp(it) }
        val endDate = end?.let { KazooUtils.unixToGregorianTimestamp(it) }
        val cdrs = mutableListOf<CdrsResponse.Cdr>()
        var isError = false
        var startKey: String? = null
        var isRequestNeeded = true
        // Pages through the CDRs until no next start key is returned or a request fails
        while (isRequestNeeded) {
            val cdrsResource = callRecordingApiManager.getCdrs(
                accountId = account?.accountId,
                userId = account?.ownerId,
                key = startKey,
                from = startDate,
                to = endDate,
            )
            if (cdrsResource.isSuccess()) {
                cdrs.addAll(cdrsResource.data?.cdrList ?: listOf())
                startKey = cdrsResource.data?.nextStartKey
                if (startKey == null) {
                    isRequestNeeded = false
                }
            } else {
                isError = true
                isRequestNeeded = false
            }
        }

        return Resource(
            status = if (isError) Status.ERROR else Status.SUCCESS,
            data = cdrs,
            message = null,
        )
    }

    suspend fun getRecordingInfo(mediaId: String?): Resource<RecordingInfoResponse> =
        callRecordingApiManager.getRecordingInfo(account?.accountId, account?.ownerId, mediaId)

    fun getMediaUrl(mediaId: String): String = callRecordingApiManager.getMediaUrl(account?.accountId, account?.ownerId, mediaId)

    /**
     * Returns null for anonymous numbers. Otherwise it returns the first stored contact matching
     * the number, or a new ContactModel built from the fully formatted number when none matches.
     */
    fun getProfileContact(remoteNumber: String?): ContactModel? {
        var profile: ContactModel? = null
        if (!ContactUtils.isAnonymousNumber(remoteNumber)) {
            val contacts = contactsManager.getContactsByNumber(remoteNumber, false)
            if (!contacts.isEmpty()) {
                profile = contacts[0]
            } else {
                val fullPhone = PhoneNumberFormatter.getFullFormattedNumber(remoteNumber, false)
                profile = ContactModel(fullPhone)
            }
        }
        return profile
    }

    fun getContactDto(phoneNumber: String): CallInitialInfoDto =
        contactsCash[phoneNumber] ?: contactsManager.getCallInitialInfo(phoneNumber).also {
            contactsCash[phoneNumber] = it
        }
}
