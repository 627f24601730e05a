/*
 * Retrofit endpoint for one page of an owner's call records; the next page is requested by passing
 * back the previous response's start key.
 */
package com.dortevik.android.asl.managers.kazoocdrs

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface CdrApi {
    @GET(KAZOO_GET_CALL_LOGS)
    fun getCallLogs(
        @Path("account_id") accountId: String?,
        @Path("owner_id") ownerId: String?,
        @Query("start_key") nextStartKey: String?,
    ): Call<KazooCallLogsModel>

    companion object {
        // Page size is fixed; paging goes through the 'start_key' query parameter
        private const val CALL_LOGS_PAGE_SIZE = "30"
        // Retrofit omits start_key when it is null, so the first page is fetched.
        private const val KAZOO_GET_CALL_LOGS =
            "accounts/{account_id}/users/{owner_id}/cdrs/interaction?page_size=$CALL_LOGS_PAGE_SIZE"
    }
}
