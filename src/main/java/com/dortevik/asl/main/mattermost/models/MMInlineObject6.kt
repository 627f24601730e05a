/*
 * Gson-mapped JSON body holding one required roles string.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject6 (

  @SerializedName("roles")
  val roles: String

)
