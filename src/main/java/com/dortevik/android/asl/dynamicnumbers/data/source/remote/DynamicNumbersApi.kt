/*
 * Declares Retrofit suspend endpoints for fetching an account's dynamic number lists and the
 * entries of one list. The relative paths resolve against the base URL of whichever Retrofit
 * instance creates the interface.
 */
package com.dortevik.android.asl.dynamicnumbers.data.source.remote

import com.dortevik.android.asl.dynamicnumbers.data.models.DynamicPhoneNumbersListsResponse
import com.dortevik.android.asl.dynamicnumbers.data.models.DynamicPhoneNumbersResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface DynamicNumbersApi {

    @GET(DYNAMIC_PHONE_NUMBERS_LISTS)
    suspend fun getDynamicNumbersLists(
        @Path("account_id") accountId: String
    ): DynamicPhoneNumbersListsResponse

    @GET(DYNAMIC_PHONE_NUMBERS)
    suspend fun getDynamicNumbers(
        @Path("account_id") accountId: String,
        @Path(LIST_ID) listId: String
    ): DynamicPhoneNumbersResponse

    companion object {
        private const val DYNAMIC_PHONE_NUMBERS_LISTS = "accounts/{account_id}/lists"
        private const val DYNAMIC_PHONE_NUMBERS = "accounts/{account_id}/lists/{list_id}/entries"
        private const val LIST_ID = "list_id"
    }
}
