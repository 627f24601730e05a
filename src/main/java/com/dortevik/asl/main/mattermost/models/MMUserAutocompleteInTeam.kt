/*
 * Wraps the in_team MMUser list, which stays null when the key is absent.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMUserAutocompleteInTeam(

    @SerializedName("in_team")
    val inTeam: List<MMUser>? = null
)
