/*
 * Declares the Retrofit endpoints for messaging limits. One GET fetches all limits. The other two
 * hit the same path with a type query parameter, so each response model matches one endpoint.
 */
package com.dortevik.android.asl.messaging.limits.data.source

import com.dortevik.android.asl.messaging.limits.data.models.MessagingLimitsResponse
import com.dortevik.android.asl.messaging.limits.data.models.MessagingMonthlyLimitResponse
import com.dortevik.android.asl.messaging.limits.data.models.MessagingStorageLimitResponse

import retrofit2.http.GET

internal interface MessagingLimitsApi {

    @GET(MESSAGING_LIMITS)
    suspend fun getMessagingLimits(): MessagingLimitsResponse

    @GET(MESSAGING_LIMITS_TYPE + TYPE_MONTHLY)
    suspend fun getMonthlyLimit(): MessagingMonthlyLimitResponse

    @GET(MESSAGING_LIMITS_TYPE + TYPE_STORAGE)
    suspend fun getStorageLimit(): MessagingStorageLimitResponse

    companion object {
        private const val MESSAGING_LIMITS = "messaging/sms_limits"
        /**
         * Ends with the query key, so appending a type constant gives
         * "messaging/sms_limits?type=monthly" as a compile-time constant.
         */
        private const val MESSAGING_LIMITS_TYPE = "$MESSAGING_LIMITS?type="
        private const val TYPE_MONTHLY = "monthly"
        private const val TYPE_STORAGE = "storage"
    }
}
