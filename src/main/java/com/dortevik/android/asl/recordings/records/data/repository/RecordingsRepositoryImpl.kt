/*
 * Wraps a RecordingsDataSource, collecting every page of a user's recordings into one list and
 * turning thrown exceptions into Result values. getRecordings converts the optional unix bounds to
 * Gregorian timestamps once. It then calls loadMoreRecordings repeatedly, feeding each page's next
 * start key into the following request. Media URL requests are handed straight to the data source.
 */
package com.dortevik.android.asl.recordings.records.data.repository

import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.recordings.records.data.datasource.RecordingsContainer
import com.dortevik.android.asl.recordings.records.data.datasource.RecordingsDataSource
import com.dortevik.android.asl.recordings.domain.models.RecordingDomainModel
import com.dortevik.android.asl.recordings.records.domain.repository.RecordingsRepository
import com.dortevik.android.asl.utils.KazooUtils

class RecordingsRepositoryImpl(
    private val dataSource: RecordingsDataSource
) : RecordingsRepository {

    override suspend fun getRecordings(
        accountId: String,
        ownerId: String,
        start: Long?,
        end: Long?
    ): Result<List<RecordingDomainModel>> {
        val recordings = mutableListOf<RecordingDomainModel>()
        // A null bound stays null and is passed on as is, so the data source receives no limit on
        // that side.
        val gregorianStart = start?.let { KazooUtils.unixToGregorianTimestamp(it) }
        val gregorianEnd = end?.let { KazooUtils.unixToGregorianTimestamp(it) }

        var isNeedSubsequentRequest: Boolean
        var nextStartKey: String? = null
        var isError = false

        // Keep loading pages until there is no next start key or a request fails
        do {
            // Resetting the flag at the start of each pass means a failed request, which never
            // sets it, ends the loop.
            isNeedSubsequentRequest = false
            when (val result = loadMoreRecordings(
                accountId = accountId,
                userId = ownerId,
                key = nextStartKey,
                from = gregorianStart,
                to = gregorianEnd
            )) {
                is Result.Success -> {
                    recordings.addAll(result.data?.recordings ?: emptyList())
                    // For example, a page returning key "k1" triggers another request with "k1",
                    // and a page with a null key stops the loop. A Success with null data adds
                    // nothing and also stops it.
                    isNeedSubsequentRequest = result.data?.nextStartKey != null
                    nextStartKey = result.data?.nextStartKey
                }
                is Result.Failure -> {
                    // Pages loaded before the failure stay in the list, and no further pages are
                    // requested.
                    isError = true
                }
            }

        } while (isNeedSubsequentRequest)

        return if (isError)
            // The partial list goes back with a generic error, and the specific Error produced by
            // ExceptionHandler is not passed on.
            Result.Failure(Error.GenericError, recordings)
        else
            Result.Success(recordings)
    }

    override fun getMediaUrl(accountId: String, ownerId: String, mediaId: String) =
        dataSource.getMediaUrl(accountId, ownerId, mediaId)

    private suspend fun loadMoreRecordings(
        accountId: String,
        userId: String,
        key: String?,
        from: Long?,
        to: Long?
    ): Result<RecordingsContainer> {
        return try {
            val recordings = dataSource.getRecordings(accountId, userId, key, from, to)
            Result.Success(recordings)
        } catch (e: Exception) {
            // Each page request is isolated, so an exception from the data source becomes a
            // Failure here instead of escaping getRecordings.
            Result.Failure(ExceptionHandler.handle(e))
        }
    }


}
