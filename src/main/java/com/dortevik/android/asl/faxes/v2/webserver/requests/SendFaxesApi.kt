/*
 * Declares a Retrofit multipart POST to the faxes path that uploads one fax. The access token goes
 * in the query string, and the caller supplies five prebuilt parts: file name, local number,
 * remote number, media type and the PDF. The call returns the parsed CreateFaxResponse. The
 * companion constants hold the path and the query names.
 */
package com.dortevik.android.asl.faxes.v2.webserver.requests

import com.dortevik.android.asl.faxes.v2.webserver.requests.models.CreateFaxResponse
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface SendFaxesApi {

        /**
         * Retrofit writes the parts into the body in parameter order, so callers must build each
         * MultipartBody.Part with its own form-data name.
         */
        @Multipart
        @POST(CREATE_FAX)
        suspend fun createFax(
                                    @Query(ACCESS_TOKEN) accessToken: String?,
                                    @Part fileNamePart: MultipartBody.Part,
                                    @Part localNumberPart: MultipartBody.Part,
                                    @Part remoteNumberPart: MultipartBody.Part,
                                    @Part mediaTypePart: MultipartBody.Part,
                                    @Part pdfPart: MultipartBody.Part
        ): CreateFaxResponse

        companion object {
                const val CREATE_FAX = "faxes"

                const val ACCESS_TOKEN = "access_token"
                const val HARD_ID = "hard_id"
                const val TIME = "time"
                const val APP_ID = "app_id"
                const val VERSION_ID = "version_id"
        }
}
