/*
 * Wraps the Retrofit BlockListApi so callers can list an account's block lists, read one list's
 * numbers and send changed numbers. Each method switches to Dispatchers.IO with withContext and
 * returns whatever the service gives. A single service is built per instance from ApiServiceDI's
 * web URL and interceptors, and all three methods share it. The methods need no set call order.
 */
package com.dortevik.android.asl.blocklists.data.source

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.blocklists.data.webapi.BlockListApi
import com.dortevik.android.asl.blocklists.data.webapi.models.BlockListsResponse
import com.dortevik.android.asl.blocklists.data.webapi.models.BlockedNumbersWebModel
import com.dortevik.android.asl.managers.web.WebAPIHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BlockListDataSource {
    private val di = ApiServiceDI()
    /**
     * Built eagerly when the data source is constructed. Exceptions from the suspend calls are not
     * caught here, so they reach the caller.
     */
    private val apiService =
        WebAPIHelper.getInstance()
            .getRetrofit(
                di.webUrl,
                di.interceptors.toTypedArray(),
                false,
                true,
                false
            )
            .create(BlockListApi::class.java)

    suspend fun getBlockLists(
        accountId: String
    ): BlockListsResponse =
        withContext(Dispatchers.IO) {
            apiService.getBlockLists(
                accountId
            )
        }

    suspend fun getBlockList(
        accountId: String,
        blockListId: String
    ): BlockedNumbersWebModel? =
        withContext(Dispatchers.IO) {
            apiService.getBlockList(
                accountId,
                blockListId
            )
        }

    /**
     * Sends the whole model as the PATCH body and returns the model the server answers with.
     */
    suspend fun changeNumbersInBlockList(
        accountId: String,
        blockListId: String,
        numbersModel: BlockedNumbersWebModel
    ): BlockedNumbersWebModel =
        withContext(Dispatchers.IO) { apiService.changeNumberInBlockList(accountId, blockListId, numbersModel) }
}
