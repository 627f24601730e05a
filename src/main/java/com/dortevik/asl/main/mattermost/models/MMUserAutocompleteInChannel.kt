/*
 * Splits autocomplete matches into in_channel and out_of_channel MMUser lists; each list stays
 * null when its JSON key is absent.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMUserAutocompleteInChannel(

    @SerializedName("in_channel")
    val inChannel: List<MMUser>? = null,

    @SerializedName("out_of_channel")
    val outOfChannel: List<MMUser>? = null
)
