/*
 * Holds one required Long under the JSON key "users".
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject70 (

    @SerializedName("users")
    val users: kotlin.Long

)
