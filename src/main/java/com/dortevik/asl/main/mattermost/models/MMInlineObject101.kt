/*
 * Gson-mapped body whose name and description are both optional, each defaulting to null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject101 (

	@SerializedName("name")
	val name : String? = null,

	@SerializedName("description")
	val description : String? = null
)
