package com.dortevik.android.asl.faxes.api

import com.dortevik.android.asl.faxes.dto.FaxesResponse
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Streaming

interface FaxesApi {
    @GET(FAXES)
    suspend fun getFaxes(
        @Path(ACCOUNT_ID) accountId: String?,
        @Path(OWNER_ID) ownerId: String?
    ): FaxesResponse

    @Streaming
    @GET(FAX_ATTACHMENT)
    suspend fun getFaxAttachment(
        @Path(ACCOUNT_ID) accountId: String?,
        @Path(FAX_ID) faxId: String?
    ): ResponseBody

    companion object {
        private const val ACCOUNT_ID = "account_id"
        private const val OWNER_ID = "owner_id"
        private const val FAX_ID = "fax_id"
        private const val KAZOO_ACCOUNT = "accounts/{$ACCOUNT_ID}"
        private const val KAZOO_OWNER = "$KAZOO_ACCOUNT/users/{$OWNER_ID}"
        private const val FAXES = "$KAZOO_OWNER/faxes/inbox"
        private const val FAX_ATTACHMENT = "$KAZOO_ACCOUNT/faxes/inbox/{$FAX_ID}/attachment"
    }
}
