/*
 * Fetches the roles for an access token from the roles endpoint and maps each registration to the
 * domain model. The Retrofit service is built lazily on the first getRoles call. Its base URL and
 * unauthorized interceptor are fixed at that point and reused by later calls on the same instance.
 */
package com.dortevik.android.asl.login.iam.roles.data.source.oldfusion

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.login.iam.roles.data.source.IamRolesDataSource
import com.dortevik.android.asl.login.iam.roles.domain.models.IamRoleDomainModel
import com.dortevik.android.asl.login.iam.webapi.IamHeaderProvider
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.managers.web.interceptors.IamUnauthorizedInterceptor
import com.dortevik.android.asl.login.iam.roles.data.source.oldfusion.OldFusionRolesResponseMapper.Companion.toDomainModel
import okhttp3.Interceptor

class RolesDataSourceOldFusionImpl : IamRolesDataSource {

    private val di = ApiServiceDI()

    private val apiService: OldFusionRolesApi by lazy {
        WebAPIHelper.getInstance().getRetrofit(
            url = di.iamUrl,
            // The response classes are read by their property names, which Gson matches too.
            interceptors = arrayOf<Interceptor>(IamUnauthorizedInterceptor())
        ).create(OldFusionRolesApi::class.java)
    }

    override suspend fun getRoles(accessToken: String): List<IamRoleDomainModel> {
        // Each call builds new bearer headers from the token it is given, so no token is stored in
        // this class.
        val headers = IamHeaderProvider.createBearerAuthHeader(accessToken)
        val networkModels = apiService.getRoles(headers)
        return networkModels.map { it.toDomainModel() }
    }
}
