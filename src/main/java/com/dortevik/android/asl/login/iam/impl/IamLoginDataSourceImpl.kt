/*
 * Implements the identity data source by forwarding each call to a Retrofit service built from the
 * identity base URL. Access tokens are turned into bearer header values through IamHeaderProvider
 * before the call. Email and password arguments are packed into request body models. No method
 * catches or maps anything, so network and HTTP failures reach the caller unchanged.
 */
package com.dortevik.android.asl.login.iam.impl

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.login.iam.apis.IamLoginDataSource
import com.dortevik.android.asl.login.iam.webapi.IamHeaderProvider
import com.dortevik.android.asl.login.iam.webapi.IamLoginApi
import com.dortevik.android.asl.login.iam.webapi.models.IamChangePasswordRequest
import com.dortevik.android.asl.login.iam.webapi.models.IamCheckUserResponse
import com.dortevik.android.asl.login.iam.webapi.models.IamForgotPasswordRequest
import com.dortevik.android.asl.login.iam.webapi.models.IamKazooDataResponse
import com.dortevik.android.asl.login.iam.webapi.models.IamRefreshTokensResponse
import com.dortevik.android.asl.login.iam.webapi.models.IamRolesResponse
import com.dortevik.android.asl.login.iam.webapi.models.IamTokensRequest
import com.dortevik.android.asl.login.iam.webapi.models.IamTokensResponse
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.managers.web.interceptors.IamUnauthorizedInterceptor
import okhttp3.Interceptor

class IamLoginDataSourceImpl : IamLoginDataSource {

    /**
     * Supplies the identity base URL, which is read only when the service is first built.
     */
    private val di = ApiServiceDI()

    /**
     * The service is built lazily on the first request, so constructing this class does no
     * Retrofit setup. Every request then passes through IamUnauthorizedInterceptor.
     */
    private val iamApiService: IamLoginApi by lazy {
        WebAPIHelper.getInstance().getRetrofit(
            di.iamUrl, arrayOf<Interceptor>(
                IamUnauthorizedInterceptor()
            ), true
        ).create(IamLoginApi::class.java)
    }

    override suspend fun getRoles(accessToken: String): List<IamRolesResponse> {
        return iamApiService.getRoles(IamHeaderProvider.createBearerAuthHeader(accessToken))
    }

    override suspend fun getKazooData(id: Long, accessToken: String): IamKazooDataResponse {
        // The header comes before the id here, the reverse of this method's own parameter order.
        return iamApiService.getKazooData(IamHeaderProvider.createBearerAuthHeader(accessToken), id)
    }

    override suspend fun getIamTokens(
        redirectUri: String,
        code: String,
        clientId: String,
        codeVerifier: String,
    ): IamTokensResponse {
        // clientId and redirectUri are passed positionally in a different order than they are
        // declared. Because both are strings, swapping them by mistake would compile silently.
        return iamApiService.getIamTokens(clientId, redirectUri, code = code, codeVerifier = codeVerifier)
    }

    override suspend fun logout(refreshToken: String) {
        iamApiService.logout(refreshToken = refreshToken)
    }

    override suspend fun refreshIamTokens(refreshToken: String): IamRefreshTokensResponse {
        return iamApiService.refreshTokens(refreshToken)
    }

    override suspend fun checkEmail(email: String): IamCheckUserResponse {
        return iamApiService.checkEmail(email)
    }

    override suspend fun getIamTokens(email: String, password: String): IamTokensResponse {
        // Email and password travel together in one request body model rather than as separate
        // parameters.
        return iamApiService.getIamTokens(IamTokensRequest(email, password))
    }

    override suspend fun changeIamPassword(oldPassword: String, newPassword: String) {
        iamApiService.changePassword(IamChangePasswordRequest(oldPassword, newPassword))
    }

    override suspend fun forgotIamPassword(email: String) {
        iamApiService.forgotPassword(IamForgotPasswordRequest(email))
    }
}
