/*
 * Loads roles from the IAM service. It builds a bearer header from the token, calls the
 * registrations endpoint and maps each returned item to a domain model.
 */
package com.dortevik.android.asl.login.iam.roles.data.source.newfusion

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.login.iam.roles.data.source.IamRolesDataSource
import com.dortevik.android.asl.login.iam.roles.domain.models.IamRoleDomainModel
import com.dortevik.android.asl.login.iam.webapi.IamHeaderProvider
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.managers.web.interceptors.IamUnauthorizedInterceptor
import okhttp3.Interceptor

internal class RolesDataSourceNewFusionImpl : IamRolesDataSource {
    private val di = ApiServiceDI()

    /**
     * Built on first access, so the Retrofit client is created only when roles are first requested
     * and is reused by later calls.
     */
    private val apiService: NewFusionRolesApi by lazy {
        val interceptors = arrayOf<Interceptor>(IamUnauthorizedInterceptor())

        WebAPIHelper.getInstance()
            .getRetrofit(
                di.iamUrl,
                interceptors,
                true
            )
            .create(NewFusionRolesApi::class.java)
    }

    /**
     * HTTP or network errors thrown by the suspend call are not caught here and reach the caller.
     * An empty response gives an empty list.
     */
    override suspend fun getRoles(accessToken: String): List<IamRoleDomainModel> {
        val header = IamHeaderProvider.createBearerAuthHeader(accessToken)
        val response = apiService.getRoles(header)

        return response.map { item ->
            with(NewFusionRolesResponseMapper) {
                item.toDomainModel()
            }
        }
    }
}
