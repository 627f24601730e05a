/*
 * Runs the bulk messaging calls against the server and turns each reply into a Result. One
 * Retrofit service is built when the instance is created and is shared by every method. Each
 * method builds its request, runs it synchronously with execute, and maps the body or the failure.
 * Any exception from a call is logged and handed to ExceptionHandler to produce a failure. Only
 * createCampaign tells HTTP errors apart by code and reshapes them for bulk sending, while most
 * other methods treat a missing data field as IncorrectDataError.
 */
package com.dortevik.android.asl.messaging.bulk.api

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.data.NetworkErrorFactory
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.messaging.bulk.api.models.BulkItemData
import com.dortevik.android.asl.messaging.bulk.api.models.CampaignJobItemData
import com.dortevik.android.asl.messaging.bulk.api.models.CreateCampaignApiRequestModel
import com.dortevik.android.asl.messaging.bulk.api.models.CreateCampaignResponseData
import com.dortevik.android.asl.messaging.bulk.api.models.UpdateCampaignApiRequestModel
import com.dortevik.android.asl.models.webapi.MessageShortWebModel
import com.dortevik.android.asl.models.webapi.StatusModel
import com.dortevik.android.asl.utils.ASLog

internal class MessagingBulkWebApiRepositoryImpl : MessagingBulkWebApiRepository {

    /**
     * ApiServiceDI supplies the base URL and interceptors for the Retrofit instance below. This
     * property must stay above bulkWebApiService, because that initialiser reads di.
     */
    private val di = ApiServiceDI()
    private val bulkWebApiService: MessagingBulkApi = WebAPIHelper.getInstance()
        .getRetrofit(di.webUrl, di.interceptors.toTypedArray())
        .create(MessagingBulkApi::class.java)

    /**
     * Like every method here, this blocks the calling thread until the server answers, so it has
     * to run off the Android main thread.
     */
    override fun createCampaign(
        clientId: String,
        localNumber: String,
        remoteNumbers: List<String>,
        text: String,
        postedBy: String,
        name: String?,
        delaySec: Long?,
    ): Result<CreateCampaignResponseData> =
        try {
            val response = bulkWebApiService.createCampaign(
                queryBody = CreateCampaignApiRequestModel(
                    clientId = clientId,
                    localNumber = localNumber,
                    remoteNumbers = remoteNumbers,
                    postedBy = postedBy,
                    text = text,
                    name = name,
                    delaySec = delaySec,
                )
            ).execute()

            // Retrofit gives a null body for non-2xx replies, so a present data field means
            // success. A 2xx reply without data falls to the else branch as IncorrectDataError.
            response.body()?.data
                ?.let { Result.Success(it) }
                ?: if (!response.isSuccessful) {
                    // The error is built from the HTTP code and message. prepareSendBulkResult
                    // then swaps a NetworkError.Forbidden for SendBulkError.CalleeNotAllowed and
                    // leaves other errors as they are.
                    Result.Failure<CreateCampaignResponseData>(
                        NetworkErrorFactory.create(response.code(), response.message()),
                        null
                    ).prepareSendBulkResult()
                } else {
                    Result.Failure(Error.IncorrectDataError)
                }
        } catch (e: Exception) {
            // Catches any Exception, including network failures and errors thrown while mapping
            // the reply, logs it, then lets ExceptionHandler pick the domain error.
            ASLog.e("Unable to execute retrofit request: ${e.message}", e)
            // Exceptions also pass through prepareSendBulkResult, so a Forbidden error produced by
            // ExceptionHandler is mapped the same way as one from an HTTP reply.
            Result.Failure<CreateCampaignResponseData>(ExceptionHandler.handle(e), null).prepareSendBulkResult()
        }

    override fun getCampaigns(
        localNumber: String?,
        modifiedFrom: Long?,
        withSummary: Boolean?,
    ): Result<List<BulkItemData>> =
        try {
            val response = bulkWebApiService.getCampaigns(
                localNumber = localNumber,
                modifiedFrom = modifiedFrom,
                withSummary = withSummary,
            ).execute()

            // HTTP errors are not told apart here: a non-2xx reply has no body and ends as
            // IncorrectDataError, the same as a 2xx reply without data.
            response.body()?.data
                ?.let { Result.Success(it) }
                ?: Result.Failure(Error.IncorrectDataError)
        } catch (e: Exception) {
            ASLog.e("Unable to execute retrofit request: ${e.message}", e)
            Result.Failure(ExceptionHandler.handle(e))
        }

    override fun getCampaignSummary(campaignId: String): Result<BulkItemData> =
        try {
            val response = bulkWebApiService.getCampaignSummary(
                campaignId = campaignId,
            ).execute()

            response.body()?.data
                ?.let { Result.Success(it) }
                ?: Result.Failure(Error.IncorrectDataError)
        } catch (e: Exception) {
            ASLog.e("Unable to execute retrofit request: ${e.message}", e)
            Result.Failure(ExceptionHandler.handle(e))
        }

    override fun getCampaignJobs(
        campaignId: String,
        modifiedFrom: Long?,
    ): Result<List<CampaignJobItemData>> =
        try {
            val response = bulkWebApiService.getCampaignJobs(
                campaignId = campaignId,
                modifiedFrom = modifiedFrom,
            ).execute()

            response.body()?.data
                ?.let { Result.Success(it) }
                ?: Result.Failure(Error.IncorrectDataError)
        } catch (e: Exception) {
            ASLog.e("Unable to execute retrofit request: ${e.message}", e)
            Result.Failure(ExceptionHandler.handle(e))
        }

    override fun cancelCampaignJob(campaignId: String, jobId: String): Result<Void> =
        try {
            val response = bulkWebApiService.cancelJob(campaignId, jobId).execute()
            when {
                // Both checks are needed. A 2xx reply with no body, or whose status field is not
                // "success", still fails with IncorrectDataError. This is the same string test as
                // StatusModel.isSuccess.
                response.isSuccessful && STATUS_SUCCESS == response.body()?.status ->
                    Result.Success()
                else ->
                    Result.Failure(Error.IncorrectDataError)
            }
        } catch (e: Exception) {
            ASLog.e("Unable to execute retrofit request: ${e.message}", e)
            Result.Failure(ExceptionHandler.handle(e))
        }

    override fun getJobs(localNumber: String?, modifiedFrom: Long?): Result<List<CampaignJobItemData>> =
        try {
            // Uses the same mapping as getCampaignJobs, but the request is scoped by local number
            // instead of a campaign id.
            val response = bulkWebApiService.getJobs(localNumber, modifiedFrom).execute()

            response.body()?.data
                ?.let { Result.Success(it) }
                ?: Result.Failure(Error.IncorrectDataError)
        } catch (e: Exception) {
            ASLog.e("Unable to execute retrofit request: ${e.message}", e)
            Result.Failure(ExceptionHandler.handle(e))
        }

    override fun updateCampaign(
        campaignId: String,
        localNumber: String,
        postedBy: String,
        text: String?,
        name: String?,
        delaySec: Long?
    ): Result<BulkItemData> =
        try {
            // The request model takes a list of local numbers, so the single number is wrapped in
            // a one-element list.
            val response = bulkWebApiService.updateCampaign(
                campaignId = campaignId,
                queryBody = UpdateCampaignApiRequestModel(
                    localNumber = listOf(localNumber),
                    postedBy = postedBy,
                    text = text,
                    name = name,
                    delaySec = delaySec,
                )
            ).execute()

            response.body()?.data
                ?.let { Result.Success(it) }
                ?: Result.Failure(Error.IncorrectDataError)
        } catch (e: Exception) {
            ASLog.e("Unable to execute retrofit request: ${e.message}", e)
            Result.Failure(ExceptionHandler.handle(e))
        }

    override fun getCampaignMessages(campaignId: String): Result<MessageShortWebModel> =
        try {
            val response = bulkWebApiService.getCampaignMessages(campaignId).execute()

            // Only the HTTP status decides the result here, and the body is passed on as it comes,
            // without checking its content.
            if (response.isSuccessful)
                Result.Success(response.body())
            else
                Result.Failure(Error.IncorrectDataError)
        } catch (e: Exception) {
            ASLog.e("Unable to execute retrofit request: ${e.message}", e)
            Result.Failure(ExceptionHandler.handle(e))
        }

    override fun deleteCampaign(campaignId: String): Result<StatusModel> =
        try {
            val response = bulkWebApiService.deleteCampaign(campaignId).execute()

            // Success depends on the HTTP status alone, and the status field inside the
            // StatusModel body is not checked, unlike in cancelCampaignJob.
            if (response.isSuccessful)
                Result.Success(response.body())
            else
                Result.Failure(Error.IncorrectDataError)
        } catch (exception: Exception) {
            ASLog.e("Unable to execute retrofit request: ${exception.message}", exception)
            Result.Failure(ExceptionHandler.handle(exception))
        }

    companion object {
        /**
         * Expected value of the status field in a cancel-job reply.
         */
        private const val STATUS_SUCCESS = "success"
    }
}
