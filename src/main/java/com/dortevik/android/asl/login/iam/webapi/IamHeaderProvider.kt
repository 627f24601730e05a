/*
 * Builds the single-entry map for Retrofit HeaderMap parameters, e.g. token abc becomes
 * Authorization: Bearer abc.
 */
package com.dortevik.android.asl.login.iam.webapi

class IamHeaderProvider {
    companion object {
        fun createBearerAuthHeader(accessToken: String) =
            mapOf(AUTHORIZATION to AUTHORIZATION_PREFIX + accessToken)

        const val AUTHORIZATION = "Authorization"
        const val AUTHORIZATION_PREFIX = "Bearer "
    }
}
