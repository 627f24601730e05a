package com.dortevik.android.asl.dynamicnumbers.data.source.remote

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.dynamicnumbers.data.models.DynamicPhoneNumbersListsResponse
import com.dortevik.android.asl.dynamicnumbers.data.models.DynamicPhoneNumbersResponse
import com.dortevik.android.asl.managers.web.WebAPIHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DynamicNumbersRemoteDataSource {

    private val di = ApiServiceDI()
    /**
     * Built once per instance, on first use, from ApiServiceDI's base URL and interceptors: the
     * instance is made with the account manager, before the server set may change. The relative
     * paths in DynamicNumbersApi resolve against that URL.
     */
    private val apiService by lazy {
        WebAPIHelper.getInstance()
            .getRetrofit(di.webUrl, di.interceptors.toTypedArray())
            .create(DynamicNumbersApi::class.java)
    }

    /**
     * Moves the call onto the IO dispatcher. Retrofit and IO exceptions reach the caller
     * unwrapped.
     */
    suspend fun getDynamicNumbersLists(accountId: String): DynamicPhoneNumbersListsResponse =
        withContext(Dispatchers.IO) { apiService.getDynamicNumbersLists(accountId) }


    suspend fun getDynamicNumbers(accountId: String, listId: String): DynamicPhoneNumbersResponse =
        withContext(Dispatchers.IO) { apiService.getDynamicNumbers(accountId, listId) }

}
