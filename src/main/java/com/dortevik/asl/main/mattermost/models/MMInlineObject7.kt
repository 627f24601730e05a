/*
 * Holds one required Boolean under the JSON key "active".
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject7 (

    @SerializedName("active")
    val active: kotlin.Boolean

)
