/*
 * Gson-mapped response holding one nullable flag read from the mfa_required key.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineResponse2002(
    @SerializedName("mfa_required")
    val mfaRequired: Boolean? = null
)
