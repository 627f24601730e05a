/*
 * Maps one block of settings to and from JSON through Gson, where each SerializedName annotation
 * ties a Kotlin property to its exact PascalCase key.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable Boolean defaulting to null, so Kotlin also emits a no-argument
 * constructor that Gson can use; any key absent from the JSON leaves its property null, which lets
 * callers tell a missing setting from an explicit false. Names such as smTPPort exist only on the
 * Kotlin side, so renaming them keeps the JSON key, while editing a SerializedName string changes
 * it.
 */
data class MMEnvironmentConfigEmailSettings(
    @SerializedName("EnableSignUpWithEmail") val enableSignUpWithEmail: Boolean? = null,
    @SerializedName("EnableSignInWithEmail") val enableSignInWithEmail: Boolean? = null,
    @SerializedName("EnableSignInWithUsername") val enableSignInWithUsername: Boolean? = null,
    @SerializedName("SendEmailNotifications") val sendEmailNotifications: Boolean? = null,
    @SerializedName("RequireEmailVerification") val requireEmailVerification: Boolean? = null,
    @SerializedName("FeedbackName") val feedbackName: Boolean? = null,
    @SerializedName("FeedbackEmail") val feedbackEmail: Boolean? = null,
    @SerializedName("FeedbackOrganization") val feedbackOrganization: Boolean? = null,
    @SerializedName("SMTPUsername") val smTPUsername: Boolean? = null,
    @SerializedName("SMTPPassword") val smTPPassword: Boolean? = null,
    @SerializedName("SMTPServer") val smTPServer: Boolean? = null,
    @SerializedName("SMTPPort") val smTPPort: Boolean? = null,
    @SerializedName("ConnectionSecurity") val connectionSecurity: Boolean? = null,
    @SerializedName("InviteSalt") val inviteSalt: Boolean? = null,
    @SerializedName("PasswordResetSalt") val passwordResetSalt: Boolean? = null,
    @SerializedName("SendPushNotifications") val sendPushNotifications: Boolean? = null,
    @SerializedName("PushNotificationServer") val pushNotificationServer: Boolean? = null,
    @SerializedName("PushNotificationContents") val pushNotificationContents: Boolean? = null,
    @SerializedName("EnableEmailBatching") val enableEmailBatching: Boolean? = null,
    @SerializedName("EmailBatchingBufferSize") val emailBatchingBufferSize: Boolean? = null,
    @SerializedName("EmailBatchingInterval") val emailBatchingInterval: Boolean? = null
)
