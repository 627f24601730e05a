/*
 * Gson-mapped body in which activate must always be given and code may stay null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject10 (

        @SerializedName("activate")
        val activate : Boolean,

        @SerializedName("code")
        val code : String? = null
)
