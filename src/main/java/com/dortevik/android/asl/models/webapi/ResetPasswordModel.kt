package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

/**
 * Body of the password reset request (login/reset_password): the account's phone number and the
 * e-mail the reset link goes to.
 */
class ResetPasswordModel(
    @SerializedName("phone_number")
    val phoneNumber: String,
    @SerializedName("email")
    val email: String
)
