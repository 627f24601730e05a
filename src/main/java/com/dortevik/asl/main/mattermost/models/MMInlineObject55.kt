/*
 * Carries two required booleans, scheme_admin and scheme_user, with no defaults, so callers must
 * set both.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject55 (

    @SerializedName("scheme_admin")
    val schemeAdmin: Boolean,

    @SerializedName("scheme_user")
    val schemeUser: Boolean

)
