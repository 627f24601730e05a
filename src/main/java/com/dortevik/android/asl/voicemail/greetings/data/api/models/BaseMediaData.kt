/*
 * Models a greeting's media choice as either a fieldless default marker or a specific media id.
 */
package com.dortevik.android.asl.voicemail.greetings.data.api.models

import com.google.gson.annotations.SerializedName

sealed class BaseMediaData {

    object DefaultMetadata : BaseMediaData()

    data class MediaData(
        @SerializedName("unavailable")
        val mediaId: String
    ) : BaseMediaData()

}
