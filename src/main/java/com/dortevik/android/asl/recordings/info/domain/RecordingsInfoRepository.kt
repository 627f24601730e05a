/*
 * Domain contract for fetching recording media metadata, either every media entry of one recording
 * or a single media entry, each wrapped in a Result.
 */
package com.dortevik.android.asl.recordings.info.domain

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.recordings.domain.models.RecordingMediaInfoDomainModel

internal interface RecordingsInfoRepository {

    suspend fun getFullRecordingInfo(accountId: String, ownerId: String, recordId: String): Result<List<RecordingMediaInfoDomainModel>>
    suspend fun getRecordingMediaInfo(accountId: String, ownerId: String, mediaId: String): Result<RecordingMediaInfoDomainModel>
}
