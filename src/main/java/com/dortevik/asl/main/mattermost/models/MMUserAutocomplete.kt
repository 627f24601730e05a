/*
 * Autocomplete result holding two MMUser lists, users and out_of_channel; a missing key leaves its
 * list null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMUserAutocomplete(

    @SerializedName("users")
    val users: List<MMUser>? = null,

    @SerializedName("out_of_channel")
    val outOfChannel: List<MMUser>? = null
)
