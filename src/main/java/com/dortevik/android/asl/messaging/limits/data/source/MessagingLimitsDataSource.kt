/*
 * Wraps the messaging limits Retrofit service in suspend calls that run on the IO dispatcher. The
 * service is built once per instance from the base URL and interceptors of ApiServiceDI. Callers
 * get the parsed response models, and since nothing here is caught, request or parsing failures
 * propagate to them.
 */
package com.dortevik.android.asl.messaging.limits.data.source

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.messaging.limits.data.models.MessagingLimitsResponse
import com.dortevik.android.asl.messaging.limits.data.models.MessagingMonthlyLimitResponse
import com.dortevik.android.asl.messaging.limits.data.models.MessagingStorageLimitResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MessagingLimitsDataSource {

    private val di = ApiServiceDI()
    /**
     * Created eagerly in the constructor, so constructing a data source already builds the
     * Retrofit client.
     */
    private val apiService: MessagingLimitsApi =
        WebAPIHelper.getInstance().getRetrofit(di.webUrl, di.interceptors.toTypedArray()).create(MessagingLimitsApi::class.java)

    suspend fun getMessagingLimits(): MessagingLimitsResponse = withContext(Dispatchers.IO) {
        apiService.getMessagingLimits()
    }

    suspend fun getMessagingMonthlyLimit(): MessagingMonthlyLimitResponse = withContext(Dispatchers.IO) {
        apiService.getMonthlyLimit()
    }

    suspend fun getMessagingStorageLimit(): MessagingStorageLimitResponse = withContext(Dispatchers.IO) {
        apiService.getStorageLimit()
    }
}
