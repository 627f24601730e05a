/*
 * Declares the Retrofit MFA endpoints: one asks the server to issue a token, the other submits the
 * entered code. Both send a VerificationPayload and an auth_token query.
 */
package com.dortevik.android.asl.login.verification.data.api

import com.dortevik.android.asl.login.verification.data.api.models.VerificationPayload
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

private const val REQUEST_CODE = "mfa/token"
private const val MFA_CODE = "mfa_code"
private const val VERIFY_CODE = "$REQUEST_CODE/{$MFA_CODE}/verify"

internal interface VerificationApiService {
    @POST(REQUEST_CODE)
    suspend fun requestVerificationCode(@Query("auth_token") authToken: String, @Body payload: VerificationPayload) : ResponseBody

    @POST(VERIFY_CODE)
    suspend fun verifyCode(@Path(MFA_CODE) code: String, @Body payload: VerificationPayload, @Query("auth_token") authToken: String) : ResponseBody
}
