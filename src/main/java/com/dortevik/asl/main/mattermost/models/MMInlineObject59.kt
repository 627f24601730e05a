/*
 * Gson-mapped JSON body pairing a required user id with an ephemeral post object.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject59 (

  @SerializedName("user_id")
  val userId: String,

  @SerializedName("post")
  val post: MMPostsEphemeralPost

)
