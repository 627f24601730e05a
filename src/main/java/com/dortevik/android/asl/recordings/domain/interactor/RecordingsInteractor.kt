/*
 * Wraps the recordings repositories so each call is made for the current account. Each call first
 * resolves the account through the "account" manager from ServiceManager and reads its properties.
 * It then passes the account and owner ids to the repository. A missing account turns into a
 * LogoutError failure. Recording lists are enriched with a contact per entry, and media info is
 * fetched either per media id or per whole record.
 */
package com.dortevik.android.asl.recordings.domain.interactor

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory
import com.dortevik.android.asl.contacts.factory.FinderType
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.recordings.RecordingsRepositoryImpl
import com.dortevik.android.asl.recordings.data.RecordingsInfoRepositoryFactoryImpl
import com.dortevik.android.asl.recordings.domain.models.RecordingMediaInfoDomainModel
import com.dortevik.android.asl.recordings.domain.models.RecordingWithContactDomainModel
import com.dortevik.android.asl.recordings.domain.repositories.RecordingsInfoRepository
import com.dortevik.android.asl.recordings.domain.repositories.RecordingsRepository

class RecordingsInteractor {

    private val recordingsRepository: RecordingsRepository = RecordingsRepositoryImpl()
    private val recordingsInfoRepository: RecordingsInfoRepository =
        RecordingsInfoRepositoryFactoryImpl().getInstance()
    private val serviceManager = ServiceManager.getInstance()

    /**
     * The cast throws if the manager registered under "account" is not an IAccountManager.
     */
    private fun getAccountManager() = serviceManager.getManager("account") as IAccountManager

    private fun getCurrentAccount(): AccountModel? = getAccountManager().currentAccount

    suspend fun getRecordingList(
        start: Long?,
        end: Long?,
    ): Result<List<RecordingWithContactDomainModel>> {
        // When no account properties can be read, the call ends with LogoutError before any
        // repository request.
        val accountProperties = getCurrentAccount().getAccountProperties() ?: return Result.Failure(
            Error.LogoutError
        )

        // A repository failure passes its error on together with an empty list.
        return when (val response = recordingsRepository.getRecordings(
            accountProperties.accountId,
            accountProperties.ownerId,
            start,
            end
        )) {
            is Result.Failure -> Result.Failure(response.error, emptyList())

            is Result.Success -> {
                // One finder is created per successful response and reused for every recording in
                // it.
                val contactFinder = ContactsFinderFactory.create(FinderType.CALL_RECORDINGS)
                // A null response list stays null inside the Success result rather than becoming
                // empty.
                val list = response.data?.map {
                    // The contact is matched using the remote number and remote name of the
                    // recording.
                    val contact = contactFinder.find(it.remoteNumber, it.remoteName)
                    RecordingWithContactDomainModel.from(it, contact)
                }

                Result.Success(list)
            }
        }
    }

    // A single media id is looked up on its own; otherwise the full recording info is fetched.
    suspend fun getRecordingMediaInfo(recordId: String, mediaIds: List<String>): Result<List<RecordingMediaInfoDomainModel>> {
        // For example, ["m1"] fetches only m1 and wraps it in a one-element list, while [] or
        // ["m1", "m2"] use the full record lookup and the ids themselves are not passed on.
        return if (mediaIds.isNotEmpty() && mediaIds.size == 1) {
            when (val response = getRecordingMediaInfo(mediaIds.first())) {
                is Result.Success -> Result.Success(listOf(response.data!!))
                is Result.Failure -> Result.Failure(response.error)
            }
        } else {
            getRecordingFullInfo(recordId)
        }
    }

    fun getMediaUrl(mediaId: String): String {
        // Unlike the suspend lookups, a missing account yields an empty string rather than a
        // LogoutError.
        val accountProperties = getCurrentAccount().getAccountProperties() ?: return ""

        return recordingsRepository.getMediaUrl(accountProperties.accountId, accountProperties.ownerId, mediaId)
    }

    suspend fun retrieveTranscriptionInfo(transcriptionId: String): RecordingMediaInfoDomainModel? {
        return when (val response = getRecordingMediaInfo(transcriptionId)) {
            is Result.Success -> {
                // Only info marked transcribed is returned; untranscribed info, null data and any
                // failure, logout included, all give null.
                if (response.data?.transcribed == true) return response.data
                null
            }
            is Result.Failure -> null
        }
    }

    /**
     * This private overload is chosen by its single String argument and backs both the one-id case
     * and retrieveTranscriptionInfo.
     */
    private suspend fun getRecordingMediaInfo(mediaId: String): Result<RecordingMediaInfoDomainModel> {
        val accountProperties = getCurrentAccount().getAccountProperties() ?: return Result.Failure(
            Error.LogoutError
        )

        return recordingsInfoRepository.getRecordingMediaInfo(
            accountProperties.accountId,
            accountProperties.ownerId,
            mediaId
        )
    }

    /**
     * This is reached whenever the id list does not hold exactly one entry, and the record id
     * alone selects what is fetched.
     */
    private suspend fun getRecordingFullInfo(recordId: String): Result<List<RecordingMediaInfoDomainModel>> {
        val accountProperties = getCurrentAccount().getAccountProperties() ?: return Result.Failure(
            Error.LogoutError
        )

        return recordingsInfoRepository.getFullRecordingInfo(
            accountProperties.accountId,
            accountProperties.ownerId,
            recordId
        )
    }
}
