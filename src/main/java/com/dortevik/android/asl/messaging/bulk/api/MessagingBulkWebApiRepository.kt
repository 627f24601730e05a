/*
 * Contract for the bulk messaging web calls, with each answer wrapped in a Result instead of a raw
 * Retrofit response, so callers branch on success or failure.
 */
package com.dortevik.android.asl.messaging.bulk.api

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.bulk.api.models.BulkItemData
import com.dortevik.android.asl.messaging.bulk.api.models.CampaignJobItemData
import com.dortevik.android.asl.messaging.bulk.api.models.CreateCampaignResponseData
import com.dortevik.android.asl.models.webapi.MessageShortWebModel
import com.dortevik.android.asl.models.webapi.StatusModel

internal interface MessagingBulkWebApiRepository {

    fun createCampaign(
        clientId: String,
        localNumber: String,
        remoteNumbers: List<String>,
        text: String,
        postedBy: String,
        name: String?,
        delaySec: Long?,
    ): Result<CreateCampaignResponseData>

    /**
     * Unlike createCampaign, text is optional here, and the result is the whole updated campaign
     * rather than creation data.
     */
    fun updateCampaign(
        campaignId: String,
        localNumber: String,
        postedBy: String,
        text: String?,
        name: String?,
        delaySec: Long?,
    ): Result<BulkItemData>

    fun getCampaigns(
        localNumber: String?,
        modifiedFrom: Long?,
        withSummary: Boolean?,
    ): Result<List<BulkItemData>>

    fun getCampaignSummary(campaignId: String): Result<BulkItemData>

    fun getCampaignJobs(campaignId: String, modifiedFrom: Long?): Result<List<CampaignJobItemData>>

    /**
     * Result<Void> carries no value, so a success only tells the caller that the cancel request
     * was accepted.
     */
    fun cancelCampaignJob(campaignId: String, jobId: String): Result<Void>

    fun getJobs(localNumber: String?, modifiedFrom: Long?): Result<List<CampaignJobItemData>>

    fun getCampaignMessages(campaignId: String): Result<MessageShortWebModel>

    fun deleteCampaign(campaignId: String): Result<StatusModel>
}
