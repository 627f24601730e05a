/*
 * Fetches call recordings from the recording API page by page and maps them into domain models.
 * getRecordings keeps requesting with the returned next start key until none is given, collecting
 * every page into one list before converting it. A failed page stops paging and turns the outcome
 * into a Failure that still carries what was gathered. getMediaUrl only forwards to the same API
 * manager.
 */
package com.dortevik.android.asl.recordings

import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.recordings.domain.models.RecordingDomainModel
import com.dortevik.android.asl.recordings.domain.models.RecordingMediaInfoDomainModel
import com.dortevik.android.asl.recordings.domain.repositories.RecordingsRepository
import com.dortevik.android.asl.recordings.oomarecordings.api.OomaRecordingApiManager
import com.dortevik.android.asl.recordings.oomarecordings.models.OomaRecordingsResponse
import com.dortevik.android.asl.utils.KazooUtils
import com.dortevik.android.asl.utils.UnixTimeUtils

class RecordingsRepositoryImpl : RecordingsRepository {

    private val callRecordingApiManager = OomaRecordingApiManager()

    override suspend fun getRecordings(
        accountId: String,
        ownerId: String,
        start: Long?,
        end: Long?
    ): Result<List<RecordingDomainModel>> {
        // Unix bounds are converted to the Gregorian timestamps the API takes; a null bound stays
        // null and is passed on as is.
        val externalStartTime: Long? = start?.let { KazooUtils.unixToGregorianTimestamp(it) }
        val externalEndTime: Long? = end?.let { KazooUtils.unixToGregorianTimestamp(it) }

        var startKey: String? = null
        var isAllRequestsFinishedSuccessfully = true

        val oomaRecordingList = mutableListOf<OomaRecordingsResponse.RecordingModel>()
        // The first request is sent with a null start key. A Success with no data or no next key
        // ends the loop, and a Failure clears the key so paging stops after that page.
        do {
            when (val response = callRecordingApiManager.getRecordings(
                accountId,
                ownerId,
                startKey,
                externalStartTime,
                externalEndTime
            )
            ) {
                is Result.Success -> {
                    oomaRecordingList.addAll(response.data?.recordingModelList ?: emptyList())
                    startKey = response.data?.nextStartKey
                }
                is Result.Failure -> {
                    isAllRequestsFinishedSuccessfully = false
                    startKey = null
                }
            }
        } while (startKey != null)

        val domainModels = mutableListOf<RecordingDomainModel>().apply {
            oomaRecordingList.forEach {
                // Records without an id are skipped
                if (it.id == null) return@forEach

                // Each remaining record becomes one domain model. The start time string is parsed
                // with the given pattern, and the direction flag is true only for type "incoming".
                // Each media id in recordsList is marked transcribed only if transcribedMediaList
                // contains it, and a null list counts as nothing transcribed.
                this.add(
                    RecordingDomainModel(
                        it.id,
                        it.remoteNumber,
                        it.remoteName,
                        UnixTimeUtils.convertToUnixMs(it.startTime ?: "", "yyyy-MM-dd HH:mm:ss"),
                        it.type == "incoming",
                        it.recordsList.map { mediaId ->
                            RecordingMediaInfoDomainModel(
                                mediaId,
                                it.transcribedMediaList?.contains(mediaId) ?: false,
                                null
                            )
                        }
                    ))
            }
        }

        return if (isAllRequestsFinishedSuccessfully) {
            Result.Success(domainModels)
        } else {
            // Records from pages fetched before the failure are returned alongside the generic
            // error, so callers can still show partial data.
            Result.Failure(
                Error.GenericError,
                domainModels
            )
        }
    }

    override fun getMediaUrl(accountId: String, ownerId: String, mediaId: String): String {
        return callRecordingApiManager.getMediaUrl(
            accountId,
            ownerId,
            mediaId
        )
    }
}
