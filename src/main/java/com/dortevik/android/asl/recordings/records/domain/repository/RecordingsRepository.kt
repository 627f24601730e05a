/*
 * Domain contract for fetching an owner's recordings and building the URL of one recording's
 * media.
 */
package com.dortevik.android.asl.recordings.records.domain.repository

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.recordings.domain.models.RecordingDomainModel

interface RecordingsRepository {
    /**
     * start and end are nullable, so either bound may be left out.
     */
    suspend fun getRecordings(
        accountId: String,
        ownerId: String,
        start: Long?,
        end: Long?
    ): Result<List<RecordingDomainModel>>

    fun getMediaUrl(accountId: String, ownerId: String, mediaId: String): String
}
