/*
 * Gson model whose "data" object holds both the monthly and the storage usage blocks, each of
 * which may be null.
 */
package com.dortevik.android.asl.messaging.limits.data.models

import com.google.gson.annotations.SerializedName

class MessagingLimitsResponse(
    @SerializedName("data")
    val data: Data? = null
) {
    class Data(
        @SerializedName("monthly")
        val monthly: Monthly? = null,
        @SerializedName("storage")
        val storage: Storage? = null
    )
}
