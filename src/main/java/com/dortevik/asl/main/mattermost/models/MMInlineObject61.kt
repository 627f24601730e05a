/*
 * Holds the same optional fields as MMInlineObject60 plus a file id list, but has no id, so every
 * property may be null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject61 (

  @SerializedName("is_pinned")
  val isPinned: Boolean? = null,

  @SerializedName("message")
  val message: String? = null,

  @SerializedName("file_ids")
  val fileIds: List<String>? = null,

  @SerializedName("has_reactions")
  val hasReactions: Boolean? = null,

  @SerializedName("props")
  val props: String? = null
)
