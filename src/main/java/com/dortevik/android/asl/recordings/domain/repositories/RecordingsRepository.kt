/*
 * Lists recordings for an account and owner, with optional start and end bounds, and builds the
 * URL used to fetch one recording's media.
 */
package com.dortevik.android.asl.recordings.domain.repositories

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.recordings.domain.models.RecordingDomainModel

interface RecordingsRepository {

    suspend fun getRecordings(
        accountId: String,
        ownerId: String,
        start: Long?,
        end: Long?
    ): Result<List<RecordingDomainModel>>

    fun getMediaUrl(
        accountId: String,
        ownerId: String,
        mediaId: String
    ): String
}
