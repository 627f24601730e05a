/*
 * Deserializable payload mapping snake_case JSON keys to properties; every field defaults to null,
 * so absent keys decode without error.
 */
package com.dortevik.android.asl.login.iam.interactors.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AmazonJwtAccessTokenDomainModel(
    @SerialName("kazoo_user_auth_token")
    val kazooUserAuthToken: String? = null,
    @SerialName("kazoo_error")
    val kazooError: String? = null,
    val username: String? = null,
)
