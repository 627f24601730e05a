/*
 * Declares Retrofit suspend endpoints on an account's user resource: reading it, patching email or
 * call-forwarding settings, and uploading or deleting the user photo. Each PATCH body wraps a
 * UserAccountPrefsModel in which its from factory sets one field. getAccountPreferences reads the
 * same accounts/{account_id}/users/{owner_id} route back.
 */
package com.dortevik.android.asl.accountprefs.impl.webapi

import com.dortevik.android.asl.models.webapi.KazooUserWebModel
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

internal interface AccountPreferencesUsersApi {
    /**
     * The {extension} value fills the users path segment, not an extensions one.
     */
    @GET("$KAZOO_ACCOUNT/users/{extension}")
    suspend fun getPreferences(@Path("account_id") accountId: String, @Path("extension") extenstion: String): KazooUserWebModel

    @POST("$KAZOO_ACCOUNT$KAZOO_USERS$PHOTO")
    suspend fun setPhoto(
        @Path("account_id") accountId: String,
        @Path(USER_ID) userId: String,
        @Body data: RequestBody
    )

    @DELETE("$KAZOO_ACCOUNT$KAZOO_USERS$PHOTO")
    suspend fun deletePhoto(@Path("account_id") accountId: String, @Path(USER_ID) userId: String)

    /**
     * Both PATCH methods hit the same user route, and only the body type differs.
     */
    @PATCH("$KAZOO_ACCOUNT/users/{owner_id}")
    suspend fun updateEmailPreferences(
        @Path("account_id") accountId: String,
        @Path("owner_id") userId: String,
        @Body request: UpdateUserEmailPrefsRequest
    ): ResponseBody

    @PATCH("$KAZOO_ACCOUNT/users/{owner_id}")
    suspend fun updateCallForwardingPreferences(
        @Path("account_id") accountId: String,
        @Path("owner_id") userId: String,
        @Body model: UpdateUserCallForwardingPrefsRequest
    ): ResponseBody

    @GET("$KAZOO_ACCOUNT/users/{owner_id}")
    suspend fun getAccountPreferences(
        @Path("account_id") accountId: String,
        @Path("owner_id") userId: String
    ): UserAccountPrefsResponse

    companion object {
        private const val PATH_KAZOO_PREFERENCES_PHOTO = "accounts/{account_id}/users/{user_id}/photo"

        /**
         * These are const so that they can appear inside annotation arguments.
         */
        private const val KAZOO_ACCOUNT = "accounts/{account_id}"
        private const val KAZOO_USERS = "/users/{user_id}"
        private const val PHOTO = "/photo"
        private const val USER_ID = "user_id"
    }
}
