/*
 * Holds an optional Boolean under the JSON key "forceAck"; it is null when the key is absent.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject72 (

    @SerializedName("forceAck")
    val forceAck: kotlin.Boolean? = null

)
