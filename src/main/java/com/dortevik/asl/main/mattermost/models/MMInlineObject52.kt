/*
 * Same shape as MMInlineObject51: one required string mapped to the JSON key term.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject52 (

    @SerializedName("term")
    val term: String

)
