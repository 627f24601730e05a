/*
 * Loads a user's call recordings from the Kazoo web API and turns them into domain models, and
 * builds a URL for playing one recording's audio. The Retrofit service is created once per
 * instance from the base URL in ApiServiceDI. getRecordings passes the query values straight to
 * that service and keeps only recordings that have a CDR id. It converts each start time with
 * KazooUtils and returns the list along with the response's next start key. getMediaUrl builds its
 * URL from the same base URL and the access token that is current when it is called.
 */
package com.dortevik.android.asl.recordings.records.data.datasource.kazoo

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.managers.ApiTokenStore
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.managers.web.interceptors.ApiTokenInQueryInterceptor
import com.dortevik.android.asl.recordings.records.data.datasource.RecordingsContainer
import com.dortevik.android.asl.recordings.records.data.datasource.RecordingsDataSource
import com.dortevik.android.asl.recordings.domain.models.RecordingDomainModel
import com.dortevik.android.asl.recordings.domain.models.RecordingMediaInfoDomainModel
import com.dortevik.android.asl.utils.KazooUtils
import okhttp3.Interceptor

class RecordingsDataSourceKazooImpl() : RecordingsDataSource {

    /**
     * Source of the base web URL, so the Retrofit client and getMediaUrl always target the same
     * host.
     */
    private val di = ApiServiceDI()

    /**
     * Built when the instance is created; ApiTokenInQueryInterceptor is the only interceptor
     * passed to the client.
     */
    private val apiServiceKazoo = WebAPIHelper.getInstance()
        .getRetrofit(di.webUrl, arrayOf<Interceptor>(ApiTokenInQueryInterceptor()))
        .create(KazooRecordingsApi::class.java)

    override suspend fun getRecordings(
        accountId: String,
        userId: String,
        key: String?,
        from: Long?,
        to: Long?
    ): RecordingsContainer {
        val response = apiServiceKazoo.getRecordings(accountId, userId, key, from, to)
        // Recordings without a CDR id are skipped
        val recordings = response.recordingModels.mapNotNull { recording ->
            recording.cdrId?.let { id ->
                RecordingDomainModel(
                    recording.cdrId,
                    recording.remoteNumber,
                    recording.remoteName,
                    KazooUtils.gregorianTimestampToUnix(recording.start),
                    recording.direction == "outbound",
                    (if (recording.id != null) {
                        // A recording with a media id gets exactly one media entry, carrying that
                        // id and the duration; a recording without an id still appears, with an
                        // empty media list.
                        listOf(
                            RecordingMediaInfoDomainModel(
                                recording.id,
                                false,
                                null,
                                recording.duration
                            )
                        )
                    } else {
                        listOf()
                    })
                )
            }
        }
        // The response's nextStartKey is passed on unchanged as the container's paging key.
        return RecordingsContainer(recordings, response.nextStartKey)
    }


    /**
     * The access token is read on every call, so each URL carries the token stored at that moment;
     * the accept and locale parameters are fixed.
     */
    override fun getMediaUrl(accountId: String, userId: String, mediaId: String) =
        "${di.webUrl}accounts/$accountId/users/$userId/recordings/$mediaId?accept=audio/mpeg&locale=en-US&access_token=${ApiTokenStore.getAccessToken()}"
}
