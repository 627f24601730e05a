/*
 * Declares the Retrofit endpoints for IAM login, each a suspend function. Authorised calls take a
 * header map, such as the Bearer map from IamHeaderProvider; the others pass identity by query,
 * form field or JSON body. Typed returns are response models deserialised from the reply;
 * endpoints without one signal success by returning and failure by throwing.
 */
package com.dortevik.android.asl.login.iam.webapi

import com.dortevik.android.asl.login.iam.webapi.models.IamChangePasswordRequest
import com.dortevik.android.asl.login.iam.webapi.models.IamCheckUserResponse
import com.dortevik.android.asl.login.iam.webapi.models.IamForgotPasswordRequest
import com.dortevik.android.asl.login.iam.webapi.models.IamKazooDataResponse
import com.dortevik.android.asl.login.iam.webapi.models.IamRefreshTokensResponse
import com.dortevik.android.asl.login.iam.webapi.models.IamRolesResponse
import com.dortevik.android.asl.login.iam.webapi.models.IamTokensRequest
import com.dortevik.android.asl.login.iam.webapi.models.IamTokensResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

interface IamLoginApi {
    /**
     * OAuth2 authorization_code grant sent as form fields; the code_verifier must be the one whose
     * S256 hash went into the authorize URL's code_challenge.
     */
    @FormUrlEncoded
    @POST(GET_IAM_TOKEN)
    suspend fun getIamTokens(
        @Field("client_id") clientId: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("grant_type") grantType: String = "authorization_code",
        @Field("code") code: String,
        @Field("code_verifier") codeVerifier: String
    ): IamTokensResponse

    @GET(LOGIN)
    suspend fun checkEmail(@Query(LOGIN_ID) loginId: String): IamCheckUserResponse

    /**
     * The refresh token travels as a query parameter, not in a body.
     */
    @POST(REFRESH_IAM_TOKENS)
    suspend fun refreshTokens(
        @Query(REFRESH_TOKEN) refreshToken: String
    ): IamRefreshTokensResponse

    /**
     * Password login sending loginId and password as a JSON body.
     */
    @POST(LOGIN_V2)
    suspend fun getIamTokens(@Body loginInfo: IamTokensRequest): IamTokensResponse


    @GET(GET_ROLE)
    suspend fun getRoles(@HeaderMap headers: Map<String, String>): List<IamRolesResponse>

    @POST(RESET_PASSWORD)
    suspend fun changePassword(@Body passwordChangeModel: IamChangePasswordRequest)

    @GET(GET_KAZOO_DATA)
    suspend fun getKazooData(
        @HeaderMap headers: Map<String, String>,
        @Query("registrationId") id: Long
    ): IamKazooDataResponse

    /**
     * The template name defaults to forgetPasswordDefault, so callers need only the login id body.
     */
    @POST(FORGOT_PASSWORD)
    suspend fun forgotPassword(
        @Body loginId: IamForgotPasswordRequest,
        @Query(EMAIL_TEMPLATE_NAME) emailTemplateName: String = "forgetPasswordDefault",
    )

    /**
     * Sent as GET with the refresh token in the query; global goes as the string true by default.
     */
    @GET(LOGOUT)
    suspend fun logout(
        @Query("global") global: String = "true",
        @Query("refresh_token") refreshToken: String
    )

    /**
     * Paths have no leading slash, so Retrofit resolves them relative to the base URL's path.
     */
    companion object {
        private const val LOGIN_ID = "loginId"
        private const val EMAIL_TEMPLATE_NAME = "emailTemplateName"

        //todo: get last part of url from client id
        private const val GET_IAM_TOKEN = "oauth2/token/"

        private const val LOGIN = "login"
        private const val REFRESH_TOKEN = "refreshToken"

        //kazoo
        private const val GET_KAZOO_DATA = "kazooAuthToken/provide"

        //todo: create feature object for every feature. Role in object get role
        private const val GET_ROLE = "user-access/registrations"
        private const val LOGIN_V2 = "v2/login"
        private const val RESET_PASSWORD = "user/reset-password"
        private const val FORGOT_PASSWORD = "user/forgot-password"
        private const val LOGOUT = "logout"

        private const val REFRESH_IAM_TOKENS = "token/refresh"
    }
}
