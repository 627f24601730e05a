/*
 * Fetches call flow data over HTTP for one account at a time, using a Retrofit CallflowApi built
 * from the base URL and interceptors that ApiServiceDI supplies. The two list calls turn each
 * returned entry into a domain model here. The details, save and available-flows calls pass raw
 * responses through, and the repository converts those. Exceptions from the network or from
 * parsing are not caught here, so they reach the caller.
 */
package com.dortevik.android.asl.callflows.v2.data

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.callflows.v2.data.api.CallflowApi
import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowDetailsResponse
import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowsResponse
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowDomainModel
import com.dortevik.android.asl.callflows.v2.domain.models.FaxBoxCallflowDomainModel
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.models.AccountModel

internal class CallFlowDataSource {

    private val di = ApiServiceDI()

    /**
     * Property initializers run in declaration order, so di must stay above this line because it
     * is read while the service is created; the service is built once for each data source
     * instance.
     */
    private val apiService = WebAPIHelper.getInstance()
        .getRetrofit(di.webUrl, di.interceptors.toTypedArray(), false, true)
        .create(CallflowApi::class.java)

    suspend fun getUserCallFlows(account: AccountModel): List<CallFlowDomainModel> {
        // Both the account id and the owner id go into the request, and each entry is parsed into
        // a domain model, so an empty list from the server gives an empty result.
        return apiService.getUserCallflows(account.accountId, account.ownerId)
            .callFlowsList.map { it.parseUserCallFlow() }
    }

    suspend fun getFaxBoxCallFlows(account: AccountModel): List<FaxBoxCallflowDomainModel> {
        return apiService.getFaxBoxCallflows(account.accountId)
            .callFlowsList.map { it.parseFaxBoxCallFlow() }
    }

    suspend fun getCallFlowDetails(
        accountId: String,
        callFlowId: String,
    ): CallFlowDetailsResponse {
        return apiService.getCallFlowDetails(accountId, callFlowId)
    }

    suspend fun saveCallForwardData(
        callFlowDetailsResponse: CallFlowDetailsResponse,
        accountId: String,
        callFlowId: String,
    ) {
        apiService.saveCallFlow(accountId, callFlowId, callFlowDetailsResponse)
    }

    /**
     * Unlike getUserCallFlows, this returns the raw response, and
     * CallFlowRepositoryImpl.getAvailableCallFlows does the parsing.
     */
    suspend fun getAvailableCallFlows(accountId: String): CallFlowsResponse {
        return apiService.getAvailableCallFlows(accountId)
    }
}
