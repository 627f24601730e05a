package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * @param privacy The channel privacy setting.
 */

data class MMInlineObject49 (
    /* The channel privacy setting. */
    @SerializedName(value = "privacy")
    val privacy: kotlin.String
    ) {

}
