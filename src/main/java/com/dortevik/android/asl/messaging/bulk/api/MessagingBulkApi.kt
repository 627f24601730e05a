/*
 * Declares the Retrofit endpoints for bulk messaging campaigns: creating, listing, reading,
 * updating and deleting campaigns, reading their jobs and messages, and cancelling a single job.
 * Each method only builds a Call, and nothing is sent until the caller runs execute or enqueue on
 * it. The repository implementation in this package runs them synchronously. Paths are relative
 * and resolve against the base URL of the Retrofit instance that creates the interface.
 */
package com.dortevik.android.asl.messaging.bulk.api

import com.dortevik.android.asl.messaging.bulk.api.models.BulkDataApiResponseModel
import com.dortevik.android.asl.messaging.bulk.api.models.BulkListDataApiResponseModel
import com.dortevik.android.asl.messaging.bulk.api.models.CampaignJobsApiResponseModel
import com.dortevik.android.asl.messaging.bulk.api.models.CreateCampaignApiRequestModel
import com.dortevik.android.asl.messaging.bulk.api.models.CreateCampaignApiResponseModel
import com.dortevik.android.asl.messaging.bulk.api.models.UpdateCampaignApiRequestModel
import com.dortevik.android.asl.models.webapi.MessageShortWebModel
import com.dortevik.android.asl.models.webapi.StatusModel

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface MessagingBulkApi {

    @POST(BULK)
    fun createCampaign(
        @Body queryBody: CreateCampaignApiRequestModel,
    ): Call<CreateCampaignApiResponseModel>

    /**
     * Retrofit leaves out any query parameter passed as null, so all three filters are optional.
     */
    @GET(BULK)
    fun getCampaigns(
        @Query(LOCAL_NUMBER) localNumber: String?,
        @Query(MODIFIED_FROM) modifiedFrom: Long?,
        @Query(WITH_SUMMARY) withSummary: Boolean?,
    ): Call<BulkListDataApiResponseModel>

    @GET(BULK_CAMPAIGN_ID)
    fun getCampaignSummary(
        @Path(CAMPAIGN_ID) campaignId: String,
    ): Call<BulkDataApiResponseModel>

    @GET(BULK_CAMPAIGN_ID_JOBS)
    fun getCampaignJobs(
        @Path(CAMPAIGN_ID) campaignId: String,
        @Query(MODIFIED_FROM) modifiedFrom: Long?,
    ): Call<CampaignJobsApiResponseModel>

    /**
     * The job path has no jobs segment: the job id follows the campaign id directly.
     */
    @DELETE(BULK_CAMPAIGN_ID_JOB_ID)
    fun cancelJob(
        @Path(CAMPAIGN_ID) campaignId: String,
        @Path(JOB_ID) jobId: String,
    ): Call<StatusModel>

    @GET(BULK_JOBS)
    fun getJobs(
        @Query(LOCAL_NUMBER) localNumber: String?,
        @Query(MODIFIED_FROM) modifiedFrom: Long?,
    ): Call<CampaignJobsApiResponseModel>

    /**
     * Returns the updated campaign in the same response shape as getCampaignSummary.
     */
    @PATCH(BULK_CAMPAIGN_ID)
    fun updateCampaign(
        @Path(CAMPAIGN_ID) campaignId: String,
        @Body queryBody: UpdateCampaignApiRequestModel,
    ): Call<BulkDataApiResponseModel>

    @GET(BULK_CAMPAIGN_ID_MESSAGES)
    fun getCampaignMessages(
        @Path(CAMPAIGN_ID) campaignId: String,
    ): Call<MessageShortWebModel>

    @DELETE(BULK_CAMPAIGN_ID)
    fun deleteCampaign(
        @Path(CAMPAIGN_ID) campaignId: String
    ): Call<StatusModel>

    /**
     * The {campaign_id} and {job_id} placeholders in the paths must match CAMPAIGN_ID and JOB_ID
     * exactly. Otherwise Retrofit rejects the method when it parses it.
     */
    companion object {
        private const val CAMPAIGN_ID = "campaign_id"
        private const val JOB_ID = "job_id"
        private const val LOCAL_NUMBER = "localNumber"
        private const val MODIFIED_FROM = "modified_from"
        private const val WITH_SUMMARY = "with_summary"
        private const val BULK = "messaging/ooma_bulk"
        private const val BULK_CAMPAIGN_ID = "messaging/ooma_bulk/{campaign_id}"
        private const val BULK_CAMPAIGN_ID_JOBS = "messaging/ooma_bulk/{campaign_id}/jobs"
        private const val BULK_CAMPAIGN_ID_JOB_ID = "messaging/ooma_bulk/{campaign_id}/{job_id}"
        private const val BULK_JOBS = "messaging/ooma_bulk/jobs"
        private const val BULK_CAMPAIGN_ID_MESSAGES = "messaging/ooma_bulk/{campaign_id}/messages"
    }
}
