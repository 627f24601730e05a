/*
 * Turns recording responses from the data source into domain models wrapped in Result. Any thrown
 * exception becomes a Failure through ExceptionHandler. Incomplete responses yield Failure with
 * IncorrectDataError. Single-recording lookups include a transcription model. List lookups omit it
 * and keep only entries with both a media id and a duration.
 */
package com.dortevik.android.asl.recordings.data

import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.recordings.domain.models.RecordingMediaInfoDomainModel
import com.dortevik.android.asl.recordings.domain.models.RecordingTranscriptionDomainModel
import com.dortevik.android.asl.recordings.domain.repositories.RecordingsInfoRepository

class RecordingsInfoRepositoryImpl(private val dataSource: RecordingsInfoDataSource) :
    RecordingsInfoRepository {
    override suspend fun getRecordingMediaInfo(
        accountId: String,
        ownerId: String,
        mediaId: String
    ): Result<RecordingMediaInfoDomainModel> =
        try {
            val recordingInfo =
                dataSource.getRecordingMediaInfo(accountId, ownerId, mediaId)
            // A non-null durationMs also implies data is non-null, which lets the property reads
            // below go without null checks.
            if (recordingInfo.data?.durationMs != null) {
                Result.Success(
                    RecordingMediaInfoDomainModel(
                        mediaId = mediaId,
                        transcribed = recordingInfo.data.transcribed,
                        transcription = toRecordingTranscriptionDomainModel(recordingInfo),
                        durationMs = recordingInfo.data.durationMs
                    )
                )
            } else {
                Result.Failure(error = Error.IncorrectDataError)
            }
        } catch (e: Exception) {
            // Exceptions from the network call or from the mapping are both reported here as a
            // Failure rather than thrown.
            Result.Failure(error = ExceptionHandler.handle(e))
        }

    override suspend fun getFullRecordingInfo(
        accountId: String,
        ownerId: String,
        recordId: String
    ): Result<List<RecordingMediaInfoDomainModel>> =
        try {
            val recordingInfo =
                dataSource.getRecordingFullInfo(accountId, ownerId, recordId)
            // Entries with no startTs sort as 0, so they come first; sortedBy is stable, so ties
            // keep the server order.
            recordingInfo.dataList?.sortedBy { mediaInfoResponse ->
                mediaInfoResponse.startTs ?: 0L
            }?.mapNotNull { toMediaInfoDomainModel(it) }?.run {
                // An empty list counts as an error, the same as a missing dataList. This includes
                // a list whose entries were all dropped by mapNotNull.
                if (isNotEmpty()) Result.Success(this) else Result.Failure(Error.IncorrectDataError)
            } ?: Result.Failure(Error.IncorrectDataError)
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }

    private fun toMediaInfoDomainModel(
        response: MediaInfoResponse
    ): RecordingMediaInfoDomainModel? {
        // Returns null for entries without durationMs or mediaId, so mapNotNull drops them from
        // the list.
        return if (response.durationMs == null || response.mediaId == null) null else
            RecordingMediaInfoDomainModel(
                mediaId = response.mediaId,
                transcribed = response.transcribed,
                transcription = null,
                durationMs = response.durationMs,
            )
    }

    private fun toRecordingTranscriptionDomainModel(
        recordingMediaInfoResponse: RecordingMediaInfoResponse
    ): RecordingTranscriptionDomainModel {
        // created is treated as seconds and turned into milliseconds, e.g. 1700 becomes 1,700,000.
        // A missing value gives 0.
        val created = recordingMediaInfoResponse.metadata?.created ?: 0L
        // Every missing string defaults to "" and every missing number to 0, except summary,
        // segments and text, which stay null.
        return RecordingTranscriptionDomainModel(
            id = recordingMediaInfoResponse.data?.mediaId ?: "",
            createdMs = created * MILLISECONDS,
            summary = recordingMediaInfoResponse.data?.transcription?.summary,
            segments = recordingMediaInfoResponse.data?.transcription?.segments?.map { item ->
                RecordingTranscriptionDomainModel.Segment(
                    timeRange = RecordingTranscriptionDomainModel.TimeRange(
                        startMs = Math.round(item.timeRange.start * MILLISECONDS),
                        endMs = Math.round(item.timeRange.end * MILLISECONDS)
                    ),
                    speaker = item.speaker,
                    text = item.text,
                )
            },
            text = recordingMediaInfoResponse.data?.transcription?.text,
            duration = recordingMediaInfoResponse.data?.transcription?.duration ?: 0.0,
            mediaName = recordingMediaInfoResponse.data?.name ?: "",
            // The local name, local number and remote number go by position.
            recordingMediaInfoResponse.data?.callerIdName ?: "",
            recordingMediaInfoResponse.data?.callerIdNumber ?: "",
            recordingMediaInfoResponse.data?.calleeIdNumber ?: "",
            direction = recordingMediaInfoResponse.data?.direction ?: "",
            durationMs = recordingMediaInfoResponse.data?.durationMs ?: 0L,
            ownerId = recordingMediaInfoResponse.data?.ownerId ?: "",
            start = recordingMediaInfoResponse.data?.startTs ?: 0L,
            callerIdNumber = recordingMediaInfoResponse.data?.callerIdNumber ?: "",
        )
    }

    companion object {
        /**
         * Multiplier from seconds to milliseconds, used both for created and for segment time
         * bounds.
         */
        private const val MILLISECONDS = 1000
    }
}
