package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

/**
 * Answer of the Kazoo user authentication: the API token and who was authenticated.
 */
class KazooAuthUserResponseModel(
    @SerializedName("auth_token")
    val authToken: String,
    @SerializedName("data")
    val data: Data
) {
    class Data(
        @SerializedName("account_id")
        val accountId: String,
        @SerializedName("owner_id")
        val ownerId: String,
        @SerializedName("account_name")
        val accountName: String
    )
}
