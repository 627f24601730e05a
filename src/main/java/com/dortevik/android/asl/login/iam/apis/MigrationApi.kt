/*
 * Retrofit endpoint that POSTs to a path relative to the base URL, sending the caller's headers
 * and parsing the body as MigrationData.
 */
package com.dortevik.android.asl.login.iam.apis

import com.dortevik.android.asl.login.iam.webapi.models.MigrationData
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface MigrationApi {

    @POST(KAZOO_ADAPTER_LOGIN)
    suspend fun getAdapterLogin(
        @HeaderMap headers: Map<String, String>
    ): MigrationData


    companion object {
        private const val KAZOO_ADAPTER_LOGIN = "accounts/kazoo-adapter-login"
    }
}
