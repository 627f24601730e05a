/*
 * Gson fills this from the JSON keys total and threads; a missing key leaves its field null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMUserThreads(
    @SerializedName("total")
    val total: Long? = null,
    @SerializedName("threads")
    val threads: List<MMUserThread>? = null
)
