/*
 * Groups three tokens; of them, only kazooAccessToken may be null.
 */
package com.dortevik.android.asl.login.iam.interactors.models

class AuthTokensDomainModel(
    val kazooAccessToken: String?,
    val iamAccessToken: String,
    val iamRefreshToken: String,
)
