/*
 * Builds a Retrofit service for the recording endpoints from the base URL and interceptors
 * supplied by ApiServiceDI. It exposes both calls as suspend functions that run on the IO
 * dispatcher, returning the raw response models.
 */
package com.dortevik.android.asl.recordings.data

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.managers.web.WebAPIHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecordingsInfoDataSource {

    private val di = ApiServiceDI()

    /**
     * Built once, when the instance is created. Each new data source therefore builds its own
     * service from the current di settings.
     */
    private val apiService =
        WebAPIHelper.getInstance().getRetrofit(di.webUrl, di.interceptors.toTypedArray())
            .create(RecordingsInfoApi::class.java)

    suspend fun getRecordingMediaInfo(
        accountId: String,
        userId: String,
        mediaId: String
    ): RecordingMediaInfoResponse =
        withContext(Dispatchers.IO) { apiService.getRecordingMediaInfo(accountId, userId, mediaId) }

    suspend fun getRecordingFullInfo(
        accountId: String,
        userId: String,
        recordId: String
    ): RecordingFullInfoResponse =
        withContext(Dispatchers.IO) { apiService.getRecordingFullInfo(accountId, userId, recordId) }

}
