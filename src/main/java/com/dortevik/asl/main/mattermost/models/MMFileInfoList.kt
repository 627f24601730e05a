/*
 * Gson model of a file listing in which order gives file ids in sequence and fileInfos maps each
 * id to its MMFileInfo.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMFileInfoList(@SerializedName("order") val order: MutableList<String>? = null,
						  @SerializedName("file_infos") val fileInfos: MutableMap<String, MMFileInfo>? = null,
						  @SerializedName("next_file_id") val nextFileId: String? = null,
						  @SerializedName("prev_file_id") val prevFileId: String? = null
)
