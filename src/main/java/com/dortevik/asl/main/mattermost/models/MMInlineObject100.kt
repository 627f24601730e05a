/*
 * Gson-mapped body: name and scope are required constructor arguments, while description defaults
 * to null and may be omitted.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject100 (

        @SerializedName("name")
        val name : String,

        @SerializedName("scope")
        val scope : String,

        @SerializedName("description")
        val description : String? = null
)
