/*
 * Builds a Retrofit client for CallflowApi from ApiServiceDI's base URL and interceptors, then
 * fetches an account's callflows and maps each one to a domain model.
 */
package com.dortevik.android.asl.callflows.apis

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.callflows.dto.CallflowDomainModel
import com.dortevik.android.asl.callflows.dto.toCallflowsDomainModel
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.models.AccountModel
import javax.inject.Inject

class CallflowDataSourceImpl
 @Inject
 constructor() : CallflowDataSource {
    // The client is built once per instance, when the class is constructed.
    private val di = ApiServiceDI()
    private val apiService = WebAPIHelper.getInstance().getRetrofit(
        di.webUrl,
        di.interceptors.toTypedArray()
    ).create(CallflowApi::class.java)

    override suspend fun getFaxes(account: AccountModel): List<CallflowDomainModel> {
        // Passes the account's owner id as the owner filter and leaves the module filter at its
        // receive_fax default.
        return apiService.getCallflows(account.accountId, account.ownerId).callflowsList.map {
            it.toCallflowsDomainModel()
        }
    }

}
