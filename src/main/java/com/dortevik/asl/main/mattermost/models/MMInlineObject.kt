/*
 * Gson-mapped JSON body whose six fields are all nullable with null defaults, so any subset can be
 * set. @SerializedName gives each property its snake_case JSON key.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject (

        @SerializedName("id")
        val id : String? = null,

        @SerializedName("login_id")
        val loginId : String? = null,

        @SerializedName("token")
        val token : String? = null,

        @SerializedName("device_id")
        val deviceId : String? = null,

        @SerializedName("ldap_only")
        val ldapOnly : Boolean? = null,

        @SerializedName("password")
        val password : String? = null
)
