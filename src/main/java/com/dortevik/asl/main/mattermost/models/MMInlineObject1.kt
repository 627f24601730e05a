/*
 * Gson-mapped JSON body with two optional string fields, login_id and cws_token, both defaulting
 * to null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject1 (

        @SerializedName("login_id")
        val loginId : String? = null,

        @SerializedName("cws_token")
        val cwsToken : String? = null
)
