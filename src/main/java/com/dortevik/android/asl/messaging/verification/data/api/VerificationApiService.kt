/*
 * Declares the two Retrofit POST calls of the code-verification flow: one asks the server to send
 * a code, and the other submits a code for checking.
 */
package com.dortevik.android.asl.messaging.verification.data.api

import com.dortevik.android.asl.messaging.verification.data.api.models.VerificationPayload
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

private const val REQUEST_CODE = "mfa/token"
private const val VERIFY_CODE = "mfa/token/{mfa_code}/verify"
private const val MFA_CODE = "mfa_code"

interface VerificationApiService {
    @POST(REQUEST_CODE)
    suspend fun requestVerificationCode(
        @Query("auth_token") authToken: String,
        @Body payload: VerificationPayload
    ): ResponseBody

    /**
     * The code goes into the URL path through the {mfa_code} placeholder, and MFA_CODE must match
     * that name exactly.
     */
    @POST(VERIFY_CODE)
    suspend fun verifyCode(
        @Path(MFA_CODE) code: String,
        @Body payload: VerificationPayload,
        @Query("auth_token") authToken: String
    ): ResponseBody
}
