/*
 * Gson model of the token_auth reply: the echoed auth token plus nested account data, which holds
 * the owner and account ids, the account name and the user's names.
 */
package com.dortevik.android.asl.login.iam.webapi.models

import com.google.gson.annotations.SerializedName

class KazooInfoResponse(@SerializedName("auth_token") val authToken: String,
                        @SerializedName("data") val data: Data) {

    class Data(@SerializedName("owner_id") val ownerId: String,
               @SerializedName("account_id") val accountId: String,
               @SerializedName("user_info") val userInfo: UserInfo,
               @SerializedName("account_name") val accountName: String)

    /**
     * Sits under data.user_info in the JSON.
     */
    class UserInfo(@SerializedName("first_name") val firstName: String,
                   @SerializedName("last_name") val lastName: String,
                   @SerializedName("full_name") val fullName: String)
}
