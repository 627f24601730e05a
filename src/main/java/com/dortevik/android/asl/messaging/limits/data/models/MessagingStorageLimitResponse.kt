/*
 * Gson model in which the "data" key maps directly to a Storage block.
 */
package com.dortevik.android.asl.messaging.limits.data.models

import com.google.gson.annotations.SerializedName

class MessagingStorageLimitResponse(
    @SerializedName("data")
    val storage: Storage? = null
)
