package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMStatusOK
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface BrandApi {
    /**
     * 
     * Deletes the current brand image for the server.
     *
     * @return Call<MMStatusOK>
     */
    @DELETE("brand/image")
    fun deleteBrandImage(): Call<MMStatusOK>

    /**
     * 
     * Get the previously uploaded brand image.
     *
     * @return Call<String>
     */
    @GET("brand/image")
    fun getBrandImage(): Call<String>

        /**
         * 
         * Uploads and sets the image to use when branding the server.
         *
         * @param image The brand image file to be upload
         * @return Call<MMStatusOK>
         */
    @Multipart
    @POST("brand/image")
    fun uploadBrandImage(@Part image: MultipartBody.Part): Call<MMStatusOK>
}
