/*
 * Maps the current-greeting response body down to one media id, which may be null.
 */
package com.dortevik.android.asl.voicemail.greetings.data.api.models

import com.google.gson.annotations.SerializedName

data class CurrentGreetingResponse(
    @SerializedName("data")
    val data: GreetingMedia
) {

    data class GreetingMedia(
        @SerializedName("media")
        val mediaData: MediaData
    )

    /**
     * Inside this class this MediaData hides the top-level one, and unlike BaseMediaData.MediaData
     * its id may be null.
     */
    data class MediaData(
        @SerializedName("unavailable")
        val mediaId: String?
    )

}
