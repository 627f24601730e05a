/*
 * Declares the Retrofit calls for two-step authentication. The first call gets an auth token from
 * time, device, app, signature and version values. The second call sends a token with username,
 * password and extension to the sessions path and returns an access token. Every parameter is an
 * optional query value, and Retrofit leaves null query values out of the URL. The companion
 * constants hold the paths and the query names.
 */
package com.dortevik.android.asl.faxes.v2.webserver.requests

import com.dortevik.android.asl.faxes.v2.webserver.requests.models.AccessTokenResponse
import com.dortevik.android.asl.faxes.v2.webserver.requests.models.AuthTokenResponse
import com.dortevik.android.asl.utils.SystemUtils
import retrofit2.http.GET
import retrofit2.http.Query

interface AuthApi {

    @GET(REQUEST_AUTH_TOKEN)
    suspend fun requestAuthToken(@Query(TIME) time: Long? = null,
                                 @Query(HARD_ID) deviceId: String? = null,
                                 @Query(APP_ID) appId: String? = null,
                                 @Query(SIGNATURE) signature: String? = null,
                                 @Query(VERSION_ID) versionId: String? = null
    ): AuthTokenResponse

    /**
     * locale is filled from SystemUtils.getSupportedLocale() each time a caller omits it, so it is
     * always sent.
     */
    @GET(REQUEST_ACCESS_TOKEN)
    suspend fun requestAccessToken(@Query(AUTH_TOKEN) authToken: String? = null,
                                   @Query(USERNAME) username: String? = null,
                                   @Query(PASSWORD) password: String? = null,
                                   @Query(EXTENSION) extension: String? = null,
                                   @Query(EXPIRE_IN) expireIn: Int? = null,
                                   @Query(SIGNATURE) signature: String? = null,
                                   @Query(LOCALE) locale: String = SystemUtils.getSupportedLocale()
    ): AccessTokenResponse

    /**
     * The Kotlin parameter name and the wire name can differ: AUTH_TOKEN sends authToken under
     * "request_token", and HARD_ID sends deviceId under "hard_id".
     */
    companion object {
        const val REQUEST_ACCESS_TOKEN = "sessions"
        const val REQUEST_AUTH_TOKEN = "ooauth/request_token"

        const val USERNAME = "username"
        const val PASSWORD = "password"
        const val EXTENSION = "extension"
        const val VERSION_ID = "version_id"
        const val LOCALE = "locale"
        const val AUTH_TOKEN = "request_token"
        const val TIME = "time"
        const val HARD_ID = "hard_id"
        const val EXPIRE_IN = "expire_in"
        const val APP_ID = "app_id"
        const val SIGNATURE = "signature"
    }

}
