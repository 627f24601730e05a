/*
 * Holds the email, SMTP, push-notification and email-batching section of a server configuration,
 * mapped to and from JSON by Gson. Each property is bound to its PascalCase JSON key through
 * @SerializedName, so the Kotlin names, such as smTPServer, need not match the key spelling.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON stays null, and
 * callers cannot take null to mean false or zero. SMTPPort is held as a String, while the batching
 * buffer size and interval are Long.
 */
data class MMConfigEmailSettings(
    @SerializedName("EnableSignUpWithEmail")
    val enableSignUpWithEmail: Boolean? = null,
    @SerializedName("EnableSignInWithEmail")
    val enableSignInWithEmail: Boolean? = null,
    @SerializedName("EnableSignInWithUsername")
    val enableSignInWithUsername: Boolean? = null,
    @SerializedName("SendEmailNotifications")
    val sendEmailNotifications: Boolean? = null,
    @SerializedName("RequireEmailVerification")
    val requireEmailVerification: Boolean? = null,
    @SerializedName("FeedbackName")
    val feedbackName: String? = null,
    @SerializedName("FeedbackEmail")
    val feedbackEmail: String? = null,
    @SerializedName("FeedbackOrganization")
    val feedbackOrganization: String? = null,
    @SerializedName("SMTPUsername")
    val smTPUsername: String? = null,
    @SerializedName("SMTPPassword")
    val smTPPassword: String? = null,
    @SerializedName("SMTPServer")
    val smTPServer: String? = null,
    @SerializedName("SMTPPort")
    val smTPPort: String? = null,
    @SerializedName("ConnectionSecurity")
    val connectionSecurity: String? = null,
    @SerializedName("InviteSalt")
    val inviteSalt: String? = null,
    @SerializedName("PasswordResetSalt")
    val passwordResetSalt: String? = null,
    @SerializedName("SendPushNotifications")
    val sendPushNotifications: Boolean? = null,
    @SerializedName("PushNotificationServer")
    val pushNotificationServer: String? = null,
    @SerializedName("PushNotificationContents")
    val pushNotificationContents: String? = null,
    @SerializedName("EnableEmailBatching")
    val enableEmailBatching: Boolean? = null,
    @SerializedName("EmailBatchingBufferSize")
    val emailBatchingBufferSize: Long? = null,
    @SerializedName("EmailBatchingInterval")
    val emailBatchingInterval: Long? = null,
)
