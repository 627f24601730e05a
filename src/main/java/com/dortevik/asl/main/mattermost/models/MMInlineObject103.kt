/*
 * Gson-mapped body that needs a trigger_id, a url and a nested MMActionsDialogsOpenDialog object,
 * none of which has a default.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject103 (

	@SerializedName("trigger_id")
	val triggerId : String,

	@SerializedName("url")
	val url : String,

	@SerializedName("dialog")
	val dialog : MMActionsDialogsOpenDialog
)
