package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * @param term The search term.
 */

data class MMInlineObject46 (
    /* The search term. */
    @SerializedName(value = "term")
    val term: kotlin.String
    ) {

}
