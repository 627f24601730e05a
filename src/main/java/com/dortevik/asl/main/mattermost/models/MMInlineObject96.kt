package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so callers set only the filters they need. With Gson's default
 * settings, null fields are left out of the JSON.
 */
data class MMInlineObject96(
    /** Term that was searched for */
    @SerializedName("term")
    val term: String? = null,
    /** List of team id's to limit the search to */
    @SerializedName("team_ids")
    val teamIds: List<String>? = null,
    /** If `true` include any searched \"public\" teams.
    (Allowed values: true, false) */
    @SerializedName("public")
    val `public`: Boolean? = null,
    /** If `true` include any searched \"private\" teams.
    (Allowed values: true, false) */
    @SerializedName("private")
    val `private`: Boolean? = null,
    /** Boolean indicating whether to search deleted archived teams.
    (Allowed values: true, false) */
    @SerializedName("deleted")
    val deleted: Boolean? = null
)
