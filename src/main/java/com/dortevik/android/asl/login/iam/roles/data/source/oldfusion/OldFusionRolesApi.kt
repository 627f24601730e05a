/*
 * Declares the Retrofit endpoint that fetches the user's role registrations, with caller-supplied
 * headers sent on each request.
 */
package com.dortevik.android.asl.login.iam.roles.data.source.oldfusion

import retrofit2.http.GET
import retrofit2.http.HeaderMap

interface OldFusionRolesApi {
    @GET(GET_ROLE)
    suspend fun getRoles(@HeaderMap headers: Map<String, String>): List<OldFusionRolesResponse>

    private companion object {
        const val GET_ROLE = "user-access/registrations"
    }
}
