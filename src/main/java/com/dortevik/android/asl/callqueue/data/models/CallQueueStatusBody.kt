/*
 * Builds request bodies that set a recipient's call queue status, which Gson serializes as a
 * "status" string nested under "data".
 */
package com.dortevik.android.asl.callqueue.data.models

import com.google.gson.annotations.SerializedName

data class CallQueueStatusBody(
    @SerializedName("data") val data: Data
) {
    data class Data(@SerializedName("status") val status: String)

    companion object {

        fun createAwayStatus(): CallQueueStatusBody = CallQueueStatusBody(Data("away"))

        fun createReadyStatus(): CallQueueStatusBody = CallQueueStatusBody(Data("ready"))
    }
}
