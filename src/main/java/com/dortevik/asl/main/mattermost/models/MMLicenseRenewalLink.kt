/*
 * Holds the renewal link that Gson reads from the renewal_link key.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMLicenseRenewalLink (
    @SerializedName("renewal_link") val renewalLink: String? = null
)
