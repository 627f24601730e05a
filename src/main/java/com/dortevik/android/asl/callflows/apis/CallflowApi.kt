/*
 * Declares a Retrofit call that lists an account's callflows, narrowed by query filters on the
 * flow's owner id and module.
 */
package com.dortevik.android.asl.callflows.apis

import com.dortevik.android.asl.callflows.dto.CallflowsResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CallflowApi {

    @GET(CALLFLOWS)
    suspend fun getCallflows(
        @Path("account_id") accountId: String,
        @Query(FILTER_FLOW_OWNER_ID) ownerId: String,
        @Query(FILTER_FLOW_MODULE) module: String = "receive_fax"
    ): CallflowsResponse

    companion object {
        private const val CALLFLOWS = "accounts/{account_id}/callflows"
        private const val FILTER_FLOW_MODULE = "filter_flow.module"
        private const val FILTER_FLOW_OWNER_ID = "filter_flow.data.owner_id"
    }

}
