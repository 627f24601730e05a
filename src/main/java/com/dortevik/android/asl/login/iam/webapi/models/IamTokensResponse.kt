package com.dortevik.android.asl.login.iam.webapi.models

import com.google.gson.annotations.SerializedName

/**
 * Tokens the sign-in (IAM) service issues for a login (OAuth token answer).
 */
class IamTokensResponse(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("refresh_token")
    val refreshToken: String
)
