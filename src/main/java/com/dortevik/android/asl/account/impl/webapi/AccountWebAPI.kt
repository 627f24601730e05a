/*
 * Retrofit interface for changing a password: one PATCH on a user of an account, sending
 * PasswordChangeModel as the body and parsing the reply as KazooUserWebModel.
 */
package com.dortevik.android.asl.account.impl.webapi

import com.dortevik.android.asl.account.impl.PasswordChangeModel
import com.dortevik.android.asl.models.webapi.KazooUserWebModel

import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.Path

/**
 * @see AccountAPIImpl
 */

interface AccountWebAPI {

    /**
     * The {account_id} and {owner_id} segments are filled from accountId and userId.
     */
    @PATCH("accounts/{account_id}/users/{owner_id}")
    suspend fun changePassword(
        @Path("account_id") accountId: String,
        @Path("owner_id") userId: String,
        @Body passwordChangeModel: PasswordChangeModel
    ): KazooUserWebModel
}
