/*
 * GETs token_auth with the token as the auth_token query parameter and parses the account and user
 * details that come back.
 */
package com.dortevik.android.asl.login.iam.webapi

import com.dortevik.android.asl.login.iam.webapi.models.KazooInfoResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface KazooLoginApi {

    companion object {
        private const val KAZOO_AUTH_V2 = "token_auth"
    }

    @GET(KAZOO_AUTH_V2)
    suspend fun getKazooInfo(@Query("auth_token") token: String): KazooInfoResponse
}
