package com.dortevik.android.asl.login.iam.webapi.models

import com.google.gson.annotations.SerializedName

/**
 * New tokens the sign-in (IAM) service issues for a refresh token.
 */
class IamRefreshTokensResponse(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("refresh_token")
    val refreshToken: String
)
