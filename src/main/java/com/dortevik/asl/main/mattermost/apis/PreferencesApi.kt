package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMPreference
import com.dortevik.asl.main.mattermost.models.MMStatusOK
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface PreferencesApi {

    /**
     * Save a list of the user&#39;s preferences.
     * @param userId ID of the user
     * @param mmPreference List of preferences to save
     * @return [Call]<[MMStatusOK]>
     */
    @PUT("users/{user_id}/preferences")
    fun updatePreferences(
        @Path("user_id") userId: String,
        @Body mmPreference: List<MMPreference>
    ): Call<MMStatusOK>


    /**
     * Get a list of the user&#39;s preferences.
     * @param userId ID of the user
     * @return [Call]<[List]<[MMPreference]>>
     */
    @GET("users/{user_id}/preferences")
    fun getPreferences(
        @Path("user_id") userId: String
    ): Call<List<MMPreference>>


    /**
     * Deletes a list of the user&#39;s preferences.
     * @param userId ID of the user
     * @param mmPreference List of preferences to delete
     * @return [Call]<[MMStatusOK]>
     */
    @POST("users/{user_id}/preferences/delete")
    fun deletePreferences(
        @Path("user_id") userId: String,
        @Body mmPreference: List<MMPreference>
    ): Call<MMStatusOK>


    /**
     * Get a list of the user&#39;s preferences by category.
     * @param userId ID of the user
     * @param category The category of a group of preferences
     * @return [Call]<[List]<[MMPreference]>>
     */
    @GET("users/{user_id}/preferences/{category}")
    fun getPreferencesByCategory(
        @Path("user_id") userId: String,
        @Path("category") category: String
    ): Call<List<MMPreference>>


    /**
     * Get a specific user&#39;s preferences by category and name.
     * @param userId ID of the user
     * @param category The category of a group of preferences
     * @param preferenceName The name of the preference
     * @return [Call]<[MMPreference]>
     */
    @GET("users/{user_id}/preferences/{category}/name/{preference_name}")
    fun getPreferencesByCategoryByName(
        @Path("user_id") userId: String,
        @Path("category") category: String,
        @Path("preference_name") preferenceName: String
    ): Call<MMPreference>


}
