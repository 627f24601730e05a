/*
 * Gson-mapped body in which username is required, while display_name and description are optional
 * and default to null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject105 (

	@SerializedName("username")
	val username : String,

	@SerializedName("display_name")
	val displayName : String? = null,

	@SerializedName("description")
	val description : String? = null
)
