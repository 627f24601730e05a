/*
 * Declares the Retrofit endpoints for user data under an account. Every @Path name must match a
 * placeholder in its URL template.
 */
package com.dortevik.android.asl.users.data

import com.dortevik.android.asl.models.webapi.HeroUsersPostModel
import com.dortevik.android.asl.models.webapi.KazooUserWebModel
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Shared by the GET and PATCH calls, so both address the same single-user resource.
 */
const val KAZOO_OWNER = "accounts/{account_id}/users/{owner_id}"

interface UsersApi {

    @POST("accounts/{account_id}/hero")
    suspend fun getUsersHeroEndpoint(@Path("account_id") accountId: String, @Body users: HeroUsersPostModel): Map<String, KazooUserWebModel.Data>

    @GET(KAZOO_OWNER)
    suspend fun getUser(@Path("account_id") accountId: String, @Path("owner_id") ownerId: String): KazooUserWebModel

    /**
     * The response body is returned, but UserDataSource.updateUser drops it.
     */
    @PATCH(KAZOO_OWNER)
    suspend fun updateUser(@Path("account_id") accountId: String, @Path("owner_id") ownerId: String, @Body model: KazooUserWebModel): ResponseBody?

}
