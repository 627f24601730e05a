package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Pairs two required strings; serviceTermsId keeps camelCase as its JSON key, and accepted is
 * text, not a Boolean.
 */
data class MMInlineObject24 (
    @SerializedName("serviceTermsId")
    val serviceTermsId: String,

    @SerializedName("accepted")
    val accepted: String
)
