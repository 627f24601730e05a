package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A chat user. Every field is nullable with a null default, so a key missing from the JSON stays null.
 */
data class MMUser(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("create_at")
    val createAt: Long? = null,
    @SerializedName("update_at")
    val updateAt: Long? = null,
    @SerializedName("delete_at")
    val deleteAt: Long? = null,
    @SerializedName("username")
    val username: String? = null,
    @SerializedName("first_name")
    val firstName: String? = null,
    @SerializedName("last_name")
    val lastName: String? = null,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("email_verified")
    val emailVerified: Boolean? = null,
    @SerializedName("auth_service")
    val authService: String? = null,
    @SerializedName("roles")
    val roles: String? = null,
    @SerializedName("locale")
    val locale: String? = null,
    @SerializedName("notify_props")
    val notifyProps: MMUserNotifyProps? = null,
    @SerializedName("props")
    val props: Any? = null,
    @SerializedName("last_password_update")
    val lastPasswordUpdate: Long? = null,
    @SerializedName("last_picture_update")
    val lastPictureUpdate: Long? = null,
    @SerializedName("failed_attempts")
    val failedAttempts: Int? = null,
    @SerializedName("mfa_active")
    val mfaActive: Boolean? = null,
    @SerializedName("timezone")
    val timezone: Any? = null,
    @SerializedName("terms_of_service_id")
    val termsOfServiceId: String? = null,
    @SerializedName("terms_of_service_create_at")
    val termsOfServiceCreateAt: Long? = null
)
