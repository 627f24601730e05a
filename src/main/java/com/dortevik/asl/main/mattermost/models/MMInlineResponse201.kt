/*
 * Gson-mapped response pairing a nullable MMFileInfo list from file_infos with a nullable list of
 * client_ids strings.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineResponse201(
    @SerializedName("file_infos")
    val fileInfos: List<MMFileInfo>? = null,
    @SerializedName("client_ids")
    val clientIds: List<String>? = null
)
