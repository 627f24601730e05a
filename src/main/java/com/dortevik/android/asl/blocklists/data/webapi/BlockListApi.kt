/*
 * Declares the Retrofit suspend endpoints for an account's blacklists: list them, read one, and
 * PATCH one with a body of numbers. All paths come from the companion constants, so the
 * {placeholder} names in them must match the @Path names exactly.
 */
package com.dortevik.android.asl.blocklists.data.webapi

import com.dortevik.android.asl.blocklists.data.webapi.models.BlockListsResponse
import com.dortevik.android.asl.blocklists.data.webapi.models.BlockedNumbersWebModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path

interface BlockListApi {

    @GET(BLACK_LISTS)
    suspend fun getBlockLists(
        @Path("account_id") accountId: String
    ): BlockListsResponse

    @GET(BLACK_LIST)
    suspend fun getBlockList(
        @Path("account_id") accountId: String,
        @Path(BLACK_LIST_ID) blackListId: String
    ): BlockedNumbersWebModel?

    @PATCH(BLACK_LIST)
    suspend fun changeNumberInBlockList(
        @Path("account_id") accountId: String,
        @Path(BLACK_LIST_ID) blackListId: String,
        @Body blackListNumber: BlockedNumbersWebModel
    ): BlockedNumbersWebModel

    companion object {
        private const val BLACK_LISTS = "accounts/{account_id}/blacklists"
        private const val BLACK_LIST_ID = "black_list_id"
        /**
         * Expands to accounts/{account_id}/blacklists/{black_list_id}. GET and PATCH both use this
         * URL.
         */
        private const val BLACK_LIST = "$BLACK_LISTS/{$BLACK_LIST_ID}"
    }
}
