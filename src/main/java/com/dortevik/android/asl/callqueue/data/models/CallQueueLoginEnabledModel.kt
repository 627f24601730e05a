/*
 * Gson model listing call queue ids under "data"; the list is nullable, so callers must check it
 * before use.
 */
package com.dortevik.android.asl.callqueue.data.models

import com.google.gson.annotations.SerializedName

data class CallQueueLoginEnabledModel(
    @SerializedName("data") val data: List<Data>?
) {
    data class Data(
        @SerializedName("id") val id: String
    )
}
