/*
 * Looks up call recordings and their media info for the signed-in account, reading account and
 * owner IDs from the current account each time a method runs. Recording lists are paired with a
 * contact found by each recording's remote number and name. Media info requests go through either
 * a full-recording lookup or a single-media lookup, with the first falling back to the second.
 * Missing account properties give an Error.LogoutError failure, except in getMediaUrl, which
 * returns an empty string, and retrieveTranscriptionInfo, which returns null.
 */
package com.dortevik.android.asl.recordings.records.domain.interactor

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory
import com.dortevik.android.asl.contacts.factory.FinderType
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.recordings.data.RecordingsInfoRepositoryFactoryImpl
import com.dortevik.android.asl.recordings.domain.repositories.RecordingsInfoRepository
import com.dortevik.android.asl.recordings.records.data.repository.RecordingsRepositoryFactory
import com.dortevik.android.asl.recordings.domain.models.RecordingMediaInfoDomainModel
import com.dortevik.android.asl.recordings.records.domain.models.RecordingWithContactDomainModel
import com.dortevik.android.asl.recordings.records.domain.repository.RecordingsRepository

class RecordingsInteractor {
    private val recordingsRepository =
        RecordingsRepositoryFactory().create()
    private val recordingsInfoRepository =
        RecordingsInfoRepositoryFactoryImpl().getInstance()
    private val serviceManager = ServiceManager.getInstance()

    private fun getAccountManager() =
        serviceManager.getManager("account") as IAccountManager

    private fun getCurrentAccount() = getAccountManager().currentAccount
    suspend fun getRecordingList(start: Long?, end: Long?): Result<List<RecordingWithContactDomainModel>?> =
        getCurrentAccount().getAccountProperties()?.let {

            val result = recordingsRepository.getRecordings(it.accountId, it.ownerId, start, end)
            val recordings = when (result) {
                is Result.Success -> result.data
                is Result.Failure -> {
                    // return@let leaves only the let block, so the failure keeps the repository's
                    // error with an empty list as data, and the LogoutError fallback is not used.
                    return@let Result.Failure(result.error, emptyList())
                }
            }
            val contactFinder = ContactsFinderFactory.create(FinderType.CALL_RECORDINGS)

            // A null success payload stays null and comes back as Success(null); each recording
            // triggers its own contact lookup.
            val recordingWithContacts = recordings?.map {
                val phoneNumber = it.remoteNumber
                val personName = it.remoteName
                val contact =
                    contactFinder.find(phoneNumber, personName)
                RecordingWithContactDomainModel.from(
                    it,
                    contact
                )
            }
            Result.Success(recordingWithContacts)
        } ?: Result.Failure(Error.LogoutError)


    suspend fun getRecordingMediaInfo(
        recordId: String,
        mediaIds: List<String>
    ): Result<List<RecordingMediaInfoDomainModel>?> {
        // Several media: try the full recording info first, then fall back to per-media lookups.
        if (mediaIds.size != 1) {
            // An empty mediaIds list also takes this branch and can only succeed through the
            // full-info call, because the fallback loop has nothing to iterate.
            val result = getRecordingFullInfo(recordId)
            // A success holding a null or empty list is handled like a failure and triggers the
            // per-media fallback.
            if (result is Result.Success && !result.data.isNullOrEmpty()) {
                return result
            } else {
                val results = mutableListOf<RecordingMediaInfoDomainModel>()
                // Failed or null single lookups are skipped, so three IDs with one hit return a
                // one-item list.
                mediaIds.forEach { mediaId ->
                    (getRecordingMediaInfo(mediaId) as? Result.Success)?.data?.let {
                        results.add(it)
                    }
                }

                return if (results.isNotEmpty()) {
                    Result.Success(results)
                } else {
                    // When every single lookup misses, the full-info result is returned as is,
                    // whether it is a failure or an empty or null success.
                    result
                }
            }
        } else {
            val result = getRecordingMediaInfo(mediaIds.first())
            return when (result) {
                is Result.Success -> {
                    // A null payload becomes IncorrectDataError; a failure is rebuilt from its
                    // error alone.
                    result.data?.let { Result.Success(listOf(it)) }
                        ?: Result.Failure(Error.IncorrectDataError)
                }
                is Result.Failure -> Result.Failure(result.error)
            }
        }
    }

    fun getMediaUrl(mediaId: String): String =
        getCurrentAccount().getAccountProperties()?.let {
            recordingsRepository.getMediaUrl(
                it.accountId,
                it.ownerId,
                mediaId
            )

        } ?: ""

    suspend fun retrieveTranscriptionInfo(transcriptionId: String): RecordingMediaInfoDomainModel? =
        (getRecordingMediaInfo(transcriptionId) as? Result.Success)?.data?.let {
            // Failures, null data and untranscribed media all give null.
            if (it.transcribed) {
                it
            } else null
        }

    /**
     * This private overload takes a single ID and differs from the public method by its
     * parameters; callers above pass one media ID at a time.
     */
    private suspend fun getRecordingMediaInfo(mediaId: String): Result<RecordingMediaInfoDomainModel?> {
        return getCurrentAccount().getAccountProperties()?.let {
            recordingsInfoRepository.getRecordingMediaInfo(
                it.accountId,
                it.ownerId,
                mediaId
            )
        } ?: Result.Failure(Error.LogoutError)
    }

    private suspend fun getRecordingFullInfo(recordId: String): Result<List<RecordingMediaInfoDomainModel>?> {
        return getCurrentAccount().getAccountProperties()?.let {
            recordingsInfoRepository.getFullRecordingInfo(
                it.accountId,
                it.ownerId,
                recordId
            )
        } ?: Result.Failure(Error.LogoutError)
    }
}
