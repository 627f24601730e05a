/*
 * Wraps either BaseMediaData variant under the media key.
 */
package com.dortevik.android.asl.voicemail.greetings.data.api.models

import com.google.gson.annotations.SerializedName

data class GreetingMedia(
    @SerializedName("media")
    val mediaData: BaseMediaData
)
