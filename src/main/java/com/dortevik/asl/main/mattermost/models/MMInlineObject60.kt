/*
 * Gson-mapped JSON body keyed by a required id, with optional pinned flag, message, reactions flag
 * and props string.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject60 (

  @SerializedName("id")
  val id: String,

  @SerializedName("is_pinned")
  val isPinned: Boolean? = null,

  @SerializedName("message")
  val message: String? = null,

  @SerializedName("has_reactions")
  val hasReactions: Boolean? = null,

  @SerializedName("props")
  val props: String? = null
)
