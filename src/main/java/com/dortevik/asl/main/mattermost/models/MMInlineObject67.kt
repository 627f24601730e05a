/*
 * Holds one required string read from and written to the JSON key "site_url".
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject67 (

    @SerializedName("site_url")
    val siteUrl: kotlin.String

)
