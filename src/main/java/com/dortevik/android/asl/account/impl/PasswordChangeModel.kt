/*
 * Request body for a password change; Data's firstName is serialized under the key "password".
 */
package com.dortevik.android.asl.account.impl

import com.google.gson.annotations.SerializedName

data class PasswordChangeModel(
    val data: Data
) {
    data class Data(
        @SerializedName("password") val firstName: String? = null
    )
}
