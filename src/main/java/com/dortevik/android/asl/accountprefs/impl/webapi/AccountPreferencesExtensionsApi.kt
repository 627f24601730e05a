/*
 * Declares Retrofit suspend endpoints for reading and replacing an extension's preferences, and
 * for uploading or removing a user photo, all under one account. Route templates are assembled
 * from the companion's constants, and each {name} placeholder is filled by the matching @Path
 * argument.
 */
package com.dortevik.android.asl.accountprefs.impl.webapi

import com.dortevik.android.asl.models.webapi.ExtensionPreferencesModel
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

internal interface AccountPreferencesExtensionsApi {
    /**
     * Expands to accounts/{account_id}/extensions/{extension}, and the JSON reply is converted
     * straight into ExtensionPreferencesModel.
     */
    @GET("$KAZOO_ACCOUNT$KAZOO_PREFERENCES")
    suspend fun getPreferences(@Path(ACCOUNT_ID) accountId: String, @Path(EXTENSION) extenstion: String): ExtensionPreferencesModel

    /**
     * Uses the same route as getPreferences, written out inline, and returns the raw ResponseBody
     * unparsed.
     */
    @POST("$KAZOO_ACCOUNT/extensions/{extension}")
    suspend fun setPreferences(
        @Path(ACCOUNT_ID) accountId: String,
        @Path(EXTENSION) ext: String,
        @Body model: ExtensionPreferencesModel
    ): ResponseBody

    /**
     * Expands to accounts/{account_id}/users/{user_id}/photo. With no return type declared, the
     * reply body is ignored.
     */
    @POST("$KAZOO_ACCOUNT$KAZOO_USERS$PHOTO")
    suspend fun setPhoto(
        @Path(ACCOUNT_ID) accountId: String,
        @Path(USER_ID) userId: String,
        @Body data: RequestBody
    )

    @DELETE("$KAZOO_ACCOUNT$KAZOO_USERS$PHOTO")
    suspend fun deletePhoto(@Path(ACCOUNT_ID) accountId: String, @Path(USER_ID) userId: String)

    companion object {
        private const val PATH_KAZOO_PREFERENCES = "accounts/{account_id}/extensions/{extension}"
        private const val PATH_KAZOO_PREFERENCES_PHOTO = "accounts/{account_id}/users/{user_id}/photo"

        private const val KAZOO_ACCOUNT = "accounts/{account_id}"
        private const val KAZOO_PREFERENCES = "/extensions/{extension}"
        private const val KAZOO_USERS = "/users/{user_id}"
        private const val PHOTO = "/photo"
        private const val ACCOUNT_ID = "account_id"
        private const val EXTENSION = "extension"
        private const val USER_ID = "user_id"
    }
}
