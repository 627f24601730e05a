/*
 * Declares the upload endpoints as a Retrofit interface. createUpload returns an MMUploadSession,
 * and the upload_id that getUpload and uploadData take in their paths names such a session, so a
 * session must exist before either call.
 */
package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMFileInfo
import com.dortevik.asl.main.mattermost.models.MMInlineObject65
import com.dortevik.asl.main.mattermost.models.MMUploadSession


import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface UploadsApi {
  @POST("uploads") fun createUpload(@Body mmInlineObject65: MMInlineObject65): Call<MMUploadSession>

  /**
   * The upload session, with how many bytes have arrived so far in its file_offset.
   */
  @GET("uploads/{upload_id}") fun getUpload(@Path(value = "upload_id") uploadId: String): Call<MMUploadSession>

  @POST("uploads/{upload_id}") fun uploadData(@Path(value = "upload_id") uploadId: String): Call<MMFileInfo>
}
