/*
 * Gson model whose list holds the JSON "data" array of id pairings, or null when absent.
 */
package com.dortevik.android.asl.chat.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MattermostUserMappingApiModel {
    @SerializedName("data")
    @Expose
    val userMappings: ArrayList<MattermostToKazooUserMappingApiModel>? = null
}
