/*
 * Calls the voicemail HTTP API through a Retrofit service that is built once per instance. The
 * service uses the shared base URL and interceptors. Box listing either sends one newer request,
 * or sends an older request followed by one unread-message request per box, and it wraps the
 * outcome or any exception in a Result. The other methods pass calls straight through and let
 * exceptions reach the caller. Move and delete share one request body type, whose inner Data holds
 * the message ids and, for moves, a folder name.
 */
package com.dortevik.android.asl.voicemails.data.source.remote

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ApiTokenStore
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.KazooUtils
import com.dortevik.android.asl.voicemails.data.api.VoicemailsApiService
import com.dortevik.android.asl.voicemails.data.api.models.KazooVoicemailDetailsModel
import com.dortevik.android.asl.voicemails.data.api.models.KazooVoicemailMessagesModel
import com.dortevik.android.asl.voicemails.data.api.models.KazooVoicemailsBoxModel
import com.dortevik.android.asl.voicemails.data.api.models.VoicemailsUpdateModel
import com.dortevik.android.asl.voicemails.data.ext.toDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailFolder

class VoicemailsRemoteDataSourceImpl(
    override val isMultipleVmBoxesSupported: Boolean
) : VoicemailsRemoteDataSource {

    private val di = ApiServiceDI()
    /**
     * The service is built at construction, and every method of this class uses this one instance.
     */
    private val apiService: VoicemailsApiService = WebAPIHelper.getInstance()
        .getRetrofit(
            di.webUrl,
            di.interceptors.toTypedArray(),
            unsafeConnection = false
        )
        .create(VoicemailsApiService::class.java)

    override suspend fun getVmBoxes(
        accountId: String,
        ownerId: String
    ): Result<List<VmBoxesDomainModel>> {
        try {
            // With multi-box support, the newer request's response is mapped to domain models in
            // one step, and no per-box follow-up requests are made.
            return if (isMultipleVmBoxesSupported) {
                Result.Success(apiService.getVoicemailBoxesV2(accountId, ownerId)?.toDomainModel())
            } else {
                // On the older path, a missing response or a response with null data falls through
                // to Failure(IncorrectDataError).
                apiService.getVoicemailsBox(accountId, ownerId)
                    ?.takeIf { it.data != null }
                    ?.toDomainModel()
                    ?.also { domainVmBoxes ->
                        // Each box gets its new-message count from its unread messages
                        domainVmBoxes.forEach {
                            // This sends one extra request per box, one after another, so three
                            // boxes cost four requests in total. A null response, null data or an
                            // empty list each give 0.
                            it.new = (
                                apiService
                                    .getUnreadVoicemailMessages(accountId, it.vmBoxId)
                                    ?.data
                                    ?.takeIf { voicemails -> voicemails.isNotEmpty() }
                                    ?.size
                                    ?: 0
                            )
                        }
                    }
                    ?.let { Result.Success(it) }
                    ?: Result.Failure(Error.IncorrectDataError)
            }
        } catch (e: Exception) {
            // Any exception, including one from a per-box unread request, turns the whole call
            // into a Failure mapped by ExceptionHandler, so no partial box list is returned.
            ASLog.e("Unable to execute retrofit request: ${e.message}", e)
            return Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun getAllVoicemailsBoxesForAccount(accountId: String): KazooVoicemailsBoxModel {
        return apiService.getAllVoicemailBoxesForAccount(accountId = accountId)
    }

    override suspend fun getInboxVoicemails(
        accountId: String,
        vmBoxId: String,
        nextStartKey: String?,
        start: Long?,
        end: Long?
    ): KazooVoicemailMessagesModel {
        // The caller's Unix-time bounds are converted to Gregorian-epoch timestamps before
        // sending. nextStartKey is forwarded unchanged for paging.
        return apiService.getVoicemailMessages(
            accountId,
            vmBoxId,
            nextStartKey,
            KazooUtils.unixToGregorianTimestamp(start),
            KazooUtils.unixToGregorianTimestamp(end)
        )
    }

    override suspend fun getDeletedVoicemails(
        accountId: String,
        vmBoxId: String,
        nextStartKey: String?,
        start: Long?,
        end: Long?
    ): KazooVoicemailMessagesModel {
        // This uses the same paging and time conversion as getInboxVoicemails, but sends the
        // deleted-messages request.
        return apiService.getDeletedVoicemails(
            accountId,
            vmBoxId,
            nextStartKey,
            KazooUtils.unixToGregorianTimestamp(start),
            KazooUtils.unixToGregorianTimestamp(end)
        )
    }

    override suspend fun moveVoicemailsToFolder(
        voicemailsIds: List<String>,
        vmBoxId: String,
        folder: VoicemailFolder,
        accountLogin: String
    ) {
        val requestBody: VoicemailsUpdateModel = VoicemailsUpdateModel()
        // Data is an inner class, so it is created through the outer instance. The folder's value
        // string becomes the target folder name.
        requestBody.data = requestBody.Data().apply {
            folderName = folder.value
            messagesIds = voicemailsIds
        }
        apiService.updateVoicemail(accountLogin, vmBoxId, requestBody)
    }


    override suspend fun deleteCompletely(
        messagesIds: List<String>,
        vmBoxId: String,
        accountLogin: String
    ) {
        val requestBody: VoicemailsUpdateModel = VoicemailsUpdateModel()
        // Only the message ids are set here, and folderName keeps its default.
        requestBody.data = requestBody.Data().apply {
            this.messagesIds = messagesIds
        }
        apiService.deleteVoicemailsCompletely(accountLogin, vmBoxId, requestBody)
    }

    override suspend fun getVoicemailDetails(
        accountLogin: String,
        vmBoxId: String,
        mediaId: String
    ): KazooVoicemailDetailsModel {
        return apiService.getVoicemailDetails(accountLogin, vmBoxId, mediaId)
    }

    override fun getVoicemailUrl(
        accountLogin: String,
        vmBoxId: String,
        mediaId: String
    ): String {
        // request() builds the Retrofit call's request without executing it, so the service is
        // used here only to assemble the download URL.
        val url = apiService.getVoicemailDownload(
            accountLogin,
            vmBoxId,
            mediaId
        ).request().url
        val accessToken = ApiTokenStore.getAccessToken()
        // The current access token and a fixed locale are appended as query parameters, so the URL
        // carries its own authorization. The token is read again on each call.
        return "$url?locale=en-US&access_token=$accessToken"
    }
}
