/*
 * Gson-mapped JSON body with a required channel id, filename and file size as a Long.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject65 (

  @SerializedName("channel_id")
  val channelId: String,

  @SerializedName("filename")
  val filename: String,

  @SerializedName("file_size")
  val fileSize: Long

)
