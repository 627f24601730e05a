/*
 * Gson-mapped body in which url, channel_id, team_id and submission are required, while
 * callback_id, state and cancelled default to null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * submission is typed Any, so any object can be passed in, but Gson reads it back only as generic
 * maps, lists or primitives.
 */
data class MMInlineObject104 (

	@SerializedName("url")
	val url : String,

	@SerializedName("channel_id")
	val channelId : String,

	@SerializedName("team_id")
	val teamId : String,

	@SerializedName("submission")
	val submission : Any,

	@SerializedName("callback_id")
	val callbackId : String? = null,

	@SerializedName("state")
	val state : String? = null,

	@SerializedName("cancelled")
	val cancelled : Boolean? = null
)
