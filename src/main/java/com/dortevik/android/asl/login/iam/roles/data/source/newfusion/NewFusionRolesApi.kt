/*
 * Retrofit interface that sends a GET to the registrations path with caller-supplied headers and
 * returns the role responses.
 */
package com.dortevik.android.asl.login.iam.roles.data.source.newfusion

import retrofit2.http.GET
import retrofit2.http.HeaderMap

internal interface NewFusionRolesApi {

    @GET(GET_ROLE)
    suspend fun getRoles(@HeaderMap headers: Map<String, String>): List<NewFusionRolesResponse>

    companion object {
        // Relative path, resolved against the client's base URL.
        private const val GET_ROLE = "user-access/registrations"
    }
}
