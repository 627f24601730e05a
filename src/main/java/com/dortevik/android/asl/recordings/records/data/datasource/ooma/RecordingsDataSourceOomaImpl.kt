/*
 * Fetches one page of call recordings from the remote API and maps the raw models into domain
 * recordings, returning them together with the key for the next page. It also builds a direct
 * audio URL for a single media item. The Retrofit service is created when the instance is
 * constructed, from the same ApiServiceDI base URL that getMediaUrl prefixes, so both kinds of
 * request go to one host.
 */
package com.dortevik.android.asl.recordings.records.data.datasource.ooma

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.managers.ApiTokenStore
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.recordings.records.data.datasource.RecordingsContainer
import com.dortevik.android.asl.recordings.records.data.datasource.RecordingsDataSource
import com.dortevik.android.asl.recordings.domain.models.RecordingDomainModel
import com.dortevik.android.asl.recordings.domain.models.RecordingMediaInfoDomainModel
import com.dortevik.android.asl.utils.UnixTimeUtils

class RecordingsDataSourceOomaImpl : RecordingsDataSource {

    private val di = ApiServiceDI()
    private val apiService: OomaRecordingApi = WebAPIHelper.getInstance().getRetrofit(
        di.webUrl,
        di.interceptors.toTypedArray()
    ).create(OomaRecordingApi::class.java)

    override suspend fun getRecordings(
        accountId: String,
        userId: String,
        key: String?,
        from: Long?,
        to: Long?
    ): RecordingsContainer {
        val response = apiService.getRecordings(accountId, userId, key, from, to)
        // Records without an id are skipped
        val recordings = response.recordingModelList.mapNotNull { model ->
            if (!model.id.isNullOrEmpty())
                RecordingDomainModel(
                    id = model.id,
                    remoteNumber = model.remoteNumber,
                    remoteName = model.remoteName,
                    startTimeMs = UnixTimeUtils.convertToUnixMs(model.startTime.orEmpty(), "yyyy-MM-dd HH:mm:ss"),
                    isIncoming = model.type == "incoming",
                    mediaInfoList = model.recordsList.map { media ->
                        RecordingMediaInfoDomainModel(
                            media,
                            model.transcribedMediaList?.contains(media) ?: false,
                            null
                        )
                    }
                )
            else
                null
        }
        // The next start key is passed through unchanged, and a null key is what stops the
        // repository's paging loop.
        return RecordingsContainer(recordings, response.nextStartKey)
    }

    override fun getMediaUrl(accountId: String, userId: String, mediaId: String): String {
        // The access token is read on every call and put in the query string. Because the path is
        // joined straight onto webUrl with no separator, webUrl has to end with a slash.
        return "${di.webUrl}accounts/$accountId/users/$userId/recordings/$mediaId?accept=audio/mpeg&locale=en-US&access_token=${ApiTokenStore.getAccessToken()}"
    }

}
