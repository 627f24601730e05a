/*
 * Gson model splitting plugin manifests into optional active and inactive lists.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineResponse20017(
    @SerializedName("active") val active: List<MMPluginManifest>? = null,
    @SerializedName("inactive") val inactive: List<MMPluginManifest>? = null
)
