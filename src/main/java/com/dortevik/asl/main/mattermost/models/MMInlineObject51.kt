/*
 * Wraps a single required string under the JSON key term.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject51 (

    @SerializedName("term")
    val term: String

)
