package com.dortevik.android.asl.login.iam.interactors.models

/**
 * The signed-in user's IAM access and refresh tokens.
 */
data class IamTokensDomainModel(
    val accessToken: String,
    val refreshToken: String
)
