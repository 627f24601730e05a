/*
 * Declares the Retrofit suspend endpoints for an account's callflows: filtered list queries, a
 * fetch of one callflow by id, and a PATCH that writes it back. Every call fills the {account_id}
 * segment, and the detail and save calls also fill the callflow id. Save sends the same
 * CallFlowDetailsResponse shape the detail call returns and yields the unparsed body.
 */
package com.dortevik.android.asl.callflows.v2.data.api

import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowDetailsResponse
import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowsResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

interface CallflowApi {
    //obtaining of available call flows
    @GET(CALLFLOWS)
    suspend fun getAvailableCallFlows(
        @Path("account_id") accountId: String,
        @Query(FILTER_NOT_TYPE) filterNotType1: String = "main",
        @Query(FILTER_NOT_TYPE) filterNotType2: String = "receive_fax",
        @Query(FILTER_NOT_TYPE) filterNotType3: String = "menu",
        @Query(FILTER_NOT_TYPE) filterNotType4: String = "dynamic_cid",
        @Query(FILTER_NOT_TYPE) filterNotType5: String = "mainUserCallflow",
        @Query(FILTER_NOT_TYPE) filterNotType6: String = "faxing",
        @Query("has_key") hasKey: String = "name",
        @Query(HAS_VALUE) hasValue: String = "numbers"
    ): CallFlowsResponse

    /**
     * Narrows the list by the nested owner id field and by module, defaulting to receive_fax.
     */
    @GET(CALLFLOWS)
    suspend fun getUserCallflows(
        @Path("account_id") accountId: String,
        @Query(FILTER_FLOW_OWNER_ID) ownerId: String,
        @Query(FILTER_FLOW_MODULE) module: String = "receive_fax"
    ): CallFlowsResponse

    @GET(CALLFLOWS)
    suspend fun getFaxBoxCallflows(
        @Path("account_id") accountId: String,
        @Query(FILTER_FLOW_MODULE) module: String = MODULE_FAXBOX
    ): CallFlowsResponse

    //details of call flow
    @GET(CALL_FLOWS_DETAILS)
    suspend fun getCallFlowDetails(
        @Path("account_id") accountId: String,
        @Path(CALL_FLOW_ID) callFlowId: String
    ): CallFlowDetailsResponse

    @PATCH(CALL_FLOWS_DETAILS)
    suspend fun saveCallFlow(
        @Path("account_id") accountId: String,
        @Path(CALL_FLOW_ID) callFlowId: String,
        @Body model: CallFlowDetailsResponse
    ): ResponseBody

    companion object {
        private const val CALL_FLOW_ID = "call_flow_id"
        private const val CALLFLOWS = "accounts/{account_id}/callflows"
        private const val CALL_FLOWS_DETAILS = "accounts/{account_id}/callflows/{$CALL_FLOW_ID}"


        private const val FILTER_TYPE = "filter_type"
        private const val FILTER_NOT_TYPE = "filter_not_type"
        private const val HAS_VALUE = "has_value"

        private const val FILTER_FLOW_OWNER_ID = "filter_flow.data.owner_id"
        private const val FILTER_FLOW_MODULE = "filter_flow.module"
        private const val MODULE_FAXBOX = "faxbox"
    }
}
