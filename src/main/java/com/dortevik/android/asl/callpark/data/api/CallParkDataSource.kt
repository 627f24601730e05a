/*
 * Builds a CallParkApi client when an instance is created, using the base URL and interceptors
 * from ApiServiceDI. It then fetches an account's parked calls and turns the response into domain
 * models.
 */
package com.dortevik.android.asl.callpark.data.api

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.callpark.domain.model.CallParkDomainModel
import com.dortevik.android.asl.callpark.domain.model.toDomainModel
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.models.AccountModel

class CallParkDataSource {

    private val di = ApiServiceDI()
    private val apiService: CallParkApi = WebAPIHelper.getInstance()
        .getRetrofit(
            url = di.webUrl,
            interceptors = di.interceptors.toTypedArray(),
        ).create(CallParkApi::class.java)

    /**
     * Suspends for the network call. Retrofit's HTTP or parsing exceptions propagate to the
     * caller, because nothing here catches them.
     */
    suspend fun getParkedCalls(account: AccountModel): List<CallParkDomainModel> =
        apiService.getCallPark(account.accountId)
            .toDomainModel()
}
