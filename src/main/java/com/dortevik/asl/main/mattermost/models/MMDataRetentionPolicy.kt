/*
 * Gson model of a data retention policy keyed by snake_case JSON names; each field defaults to
 * null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMDataRetentionPolicy(
  @SerializedName("display_name")
  val displayName: String? = null,

  @SerializedName("post_duration")
  val postDuration: Long? = null,

  @SerializedName("id")
  val id: String? = null
)
