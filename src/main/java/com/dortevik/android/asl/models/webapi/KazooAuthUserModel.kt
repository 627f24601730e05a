package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

/**
 * Body of the Kazoo user authentication request (user_auth): the MD5 hash of
 * "extension:password" and the phone number (or name) that identifies the account.
 */
open class KazooAuthUserModel {

    @SerializedName("data")
    val data: Data = Data()

    class Data {
        @SerializedName("credentials")
        var credentials: String? = null

        @SerializedName("phone_number")
        var phoneNumber: String? = null
    }
}
