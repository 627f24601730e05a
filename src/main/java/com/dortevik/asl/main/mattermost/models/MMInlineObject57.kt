/*
 * Wraps one required string that Gson maps to the JSON key scheme_id.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject57 (

    @SerializedName("scheme_id")
    val schemeId: String

)
