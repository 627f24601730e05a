/*
 * Fetches media details for recordings, either all media of one record or a single media item,
 * scoped by account and owner and wrapped in Result.
 */
package com.dortevik.android.asl.recordings.domain.repositories

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.recordings.domain.models.RecordingMediaInfoDomainModel

interface RecordingsInfoRepository {

    suspend fun getFullRecordingInfo(
        accountId: String,
        ownerId: String,
        recordId: String
    ): Result<List<RecordingMediaInfoDomainModel>>

    suspend fun getRecordingMediaInfo(
        accountId: String,
        ownerId: String,
        mediaId: String
    ): Result<RecordingMediaInfoDomainModel>
}
