/*
 * JSON body for password change; Gson writes the fields as password and new-password.
 */
package com.dortevik.android.asl.login.iam.webapi.models

import com.google.gson.annotations.SerializedName

class IamChangePasswordRequest(
    @SerializedName("password") val old: String,
    @SerializedName("new-password") val new: String,
)
