/*
 * Declares the Retrofit call that uploads an outgoing fax as a multipart PUT made of one JSON part
 * and one PDF part.
 */
package com.dortevik.android.asl.faxes.v2.kazoo.requests

import com.dortevik.android.asl.faxes.v2.requests.models.FaxesSentResponse
import okhttp3.MultipartBody
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Streaming

internal interface SendFaxesApi {
    @Multipart
    @Streaming
    @PUT("accounts/{account_id}/faxboxes/{faxbox_id}/faxes/outgoing")
    @Headers("Accept: application/json")
    suspend fun sendFax(
        @Path("account_id") accountId: String,
        @Path(FAXBOX_ID) filterId: String,
        @Part jsonPart: MultipartBody.Part,
        @Part pdfPart: MultipartBody.Part
    ): FaxesSentResponse

    companion object {
        /**
         * Must equal the {faxbox_id} placeholder in the PUT path, because the filterId argument is
         * bound to the path by this name.
         */
        const val FAXBOX_ID = "faxbox_id"
    }
}
