/*
 * Gson-mapped JSON body with a required channel id and message, plus optional root id, file id
 * list and props of any type.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject58 (

  @SerializedName("channel_id")
  val channelId: String,

  @SerializedName("message")
  val message: String,

  @SerializedName("root_id")
  val rootId: String? = null,

  @SerializedName("file_ids")
  val fileIds: List<String>? = null,

  @SerializedName("props")
  val props: Any? = null
)
