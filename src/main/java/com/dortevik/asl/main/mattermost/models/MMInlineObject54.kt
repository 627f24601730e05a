/*
 * Holds one required string, which Gson maps to the JSON key roles.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject54 (

    @SerializedName("roles")
    val roles: String

)
