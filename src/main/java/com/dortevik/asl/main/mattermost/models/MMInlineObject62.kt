/*
 * Gson-mapped body with required terms and is_or_search flag; when built in Kotlin, offset and
 * page default to 0 and per_page to 60.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject62 (

  @SerializedName("terms")
  val terms: String,

  @SerializedName("is_or_search")
  val isOrSearch: Boolean,

  @SerializedName("time_zone_offset")
  val timeZoneOffset: Long? = 0,

  @SerializedName("include_deleted_channels")
  val includeDeletedChannels: Boolean? = null,

  @SerializedName("page")
  val page: Long? = 0,

  @SerializedName("per_page")
  val perPage: Long? = 60
)
