/*
 * Implements KazooLoginDataSource by forwarding each call to a Retrofit service. That service is
 * built through WebAPIHelper against the ApiServiceDI web URL with an IamUnauthorizedInterceptor.
 * It is created lazily on the first call and then reused.
 */
package com.dortevik.android.asl.login.iam.impl

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.login.iam.apis.KazooLoginDataSource
import com.dortevik.android.asl.login.iam.webapi.KazooLoginApi
import com.dortevik.android.asl.login.iam.webapi.models.KazooInfoResponse
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.managers.web.interceptors.IamUnauthorizedInterceptor
import okhttp3.Interceptor

class KazooLoginDataSourceImpl : KazooLoginDataSource {
    private val di = ApiServiceDI()


    private val kazooLoginApiService: KazooLoginApi by lazy {
        WebAPIHelper.getInstance()
            .getRetrofit(di.webUrl,
                arrayOf<Interceptor>(IamUnauthorizedInterceptor()), true)
            .create(
                KazooLoginApi::class.java)
    }


    /**
     * Nothing is caught here, so any network or parsing exception reaches the caller, as the
     * Throws annotation declares.
     */
    @Throws(Exception::class)
    override suspend fun getKazooInfo(authToken: String): KazooInfoResponse =
        kazooLoginApiService.getKazooInfo(authToken)


}
