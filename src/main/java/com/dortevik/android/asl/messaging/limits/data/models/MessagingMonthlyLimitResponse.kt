/*
 * Gson model in which the "data" key maps directly to a Monthly block.
 */
package com.dortevik.android.asl.messaging.limits.data.models

import com.google.gson.annotations.SerializedName

class MessagingMonthlyLimitResponse(
    @SerializedName("data")
    val monthly: Monthly? = null
)
