package com.dortevik.android.asl.login.iam.webapi.models

import com.google.gson.annotations.SerializedName

/**
 * Asks the sign-in (IAM) service to send a password reset e-mail.
 */
class IamForgotPasswordRequest(
    @SerializedName("loginId") val loginId: String,
)
