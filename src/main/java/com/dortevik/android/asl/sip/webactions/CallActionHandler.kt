/*
 * Runs call actions against the remote API: flipping a call to another device, merging two calls
 * into a conference, and listing a conference's participants. Each instance builds its Retrofit
 * client once, from ApiServiceDI's base URL and interceptors. Each public suspend method catches
 * any exception and returns it as a failure value instead of throwing. flipCall reports through
 * ResponseHandler as a Resource, while the other two use Result with ExceptionHandler.
 */
package com.dortevik.android.asl.sip.webactions

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.base.api.Resource
import com.dortevik.android.asl.base.api.ResponseHandler
import com.dortevik.android.asl.base.api.UserLogoutException
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.sip.models.ConferenceParticipantsDomainModel

class CallActionHandler {
    private val di = ApiServiceDI()
    /**
     * Built during construction; the spread operator passes the interceptor list as varargs.
     */
    private val apiService = WebAPIHelper.getInstance().getRetrofit(
            di.webUrl,
            *di.interceptors.toTypedArray()
    ).create(CallActionApi::class.java)
    private val responseHandler = ResponseHandler()

    suspend fun flipCall(accountId: String?, userId: String?, sipCallId: String): Resource<Unit> {
        return try {
            // Missing ids are raised as UserLogoutException so they reach the same catch block as
            // network errors.
            if (accountId == null || userId == null) {
                throw UserLogoutException()
            }
            val body = generateCallFlipAction()
            // The reply is discarded; reaching the next line means the server accepted the move.
            apiService.flipCall(accountId, userId, sipCallId, body)
            responseHandler.handleSuccess(Unit)
        } catch (e: Exception) {
            responseHandler.handleException(e)
        }
    }

    /**
     * Always the same body: move the call, auto-answer it, allow calling self, and ring devices
     * simultaneously.
     */
    private fun generateCallFlipAction(): CallActionBody {
        return CallActionBody(
            data = CallActionBody.Data(
                action = CallActionBody.CALL_ACTION_MOVE,
                autoAnswer = true,
                canCallSelf = true,
                dialStrategy = CallActionBody.DIAL_STRATEGY_SIMULTANEOUS
            )
        )
    }

    suspend fun mergeCalls(accountId: String, activeCallUuid: String, onHoldCallUuid: String): Result<String> {
        return try {
            // The active call's uuid goes in the path and the held call's uuid in the body; the
            // returned conference id is what getConferenceParticipants expects.
            val response = apiService.createConference(accountId, activeCallUuid, ConferenceBody.create(onHoldCallUuid))
            Result.Success(response.data.conferenceId)
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    suspend fun getConferenceParticipants(accountId: String, conferenceId: String): Result<List<ConferenceParticipantsDomainModel>> {
        return try {
            val response = apiService.getConferenceParticipants(accountId, conferenceId)
            Result.Success(response.toDomainModel())
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }

    }

    /**
     * Keeps only each participant's call id, in the order the server listed them.
     */
    private fun ConferenceParticipantsResponse.toDomainModel(): List<ConferenceParticipantsDomainModel> {
        return this.readOnly.participants.map { ConferenceParticipantsDomainModel(it.callId) }
    }
}
