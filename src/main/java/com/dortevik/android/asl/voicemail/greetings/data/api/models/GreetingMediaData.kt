/*
 * Builds a data/media body from one id string, with Builder.build choosing which BaseMediaData
 * variant to wrap.
 */
package com.dortevik.android.asl.voicemail.greetings.data.api.models

import com.google.gson.annotations.SerializedName

data class GreetingMediaData(
    @SerializedName("data")
    val data: GreetingMedia
) {

    data class Builder(val mediaId: String) {

        fun build(): GreetingMediaData {
            // "-1" selects the default greeting
            val data = if (mediaId == "-1") {
                BaseMediaData.DefaultMetadata
            } else {
                // Any other string, numeric or not, is passed through unchecked as the media id.
                BaseMediaData.MediaData(mediaId)
            }
            return GreetingMediaData(GreetingMedia(data))
        }

    }

}
