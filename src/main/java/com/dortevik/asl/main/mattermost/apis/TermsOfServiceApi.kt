/*
 * Declares the terms-of-service endpoints as a Retrofit interface: reading and posting the current
 * terms, and reading or recording one user's action on them.
 */
package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMInlineObject24
import com.dortevik.asl.main.mattermost.models.MMStatusOK
import com.dortevik.asl.main.mattermost.models.MMTermsOfService
import com.dortevik.asl.main.mattermost.models.MMUserTermsOfService

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface TermsOfServiceApi {
  /**
   * There is no body parameter, so this POST goes out with an empty request body.
   */
  @POST("terms_of_service") fun createTermsOfService(): Call<MMTermsOfService>

  @GET("terms_of_service") fun getTermsOfService(): Call<MMTermsOfService>

  @GET("users/{user_id}/terms_of_service") fun getUserTermsOfService(@Path(value = "user_id") userId: String): Call<MMUserTermsOfService>

  @POST("users/{user_id}/terms_of_service") fun registerTermsOfServiceAction(@Path(value = "user_id") userId: String, @Body mmInlineObject24: MMInlineObject24): Call<MMStatusOK>
}
