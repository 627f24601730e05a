package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

/**
 * Answer of a Kazoo request that only reports how it went: "status" is "success" when it worked.
 */
class StatusModel(
    @SerializedName("status")
    val status: String? = null
)
