/*
 * Implements the delayed-message repository by building request models, executing Retrofit calls
 * synchronously on the caller's thread and turning responses into Result values. Data-returning
 * methods succeed only on a 2xx response whose body holds non-null data. Status-only methods
 * succeed only on a 2xx response whose status equals "success". Anything else becomes
 * IncorrectDataError, and thrown exceptions are logged and mapped by ExceptionHandler.
 */
package com.dortevik.android.asl.messaging.delayed.api

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.messaging.delayed.api.models.ActionDelayedMessageApiRequestModel
import com.dortevik.android.asl.messaging.delayed.api.models.CancelDelayedMessagesByIdApiRequestModel
import com.dortevik.android.asl.messaging.delayed.api.models.CancelDelayedMessagesByThreadIdApiRequestModel
import com.dortevik.android.asl.messaging.delayed.api.models.CreateDelayedMessageApiRequestModel
import com.dortevik.android.asl.messaging.delayed.api.models.CreateDelayedMessageResponseData
import com.dortevik.android.asl.messaging.delayed.api.models.DelayedMessageActions
import com.dortevik.android.asl.messaging.delayed.api.models.DelayedMessageItemData
import com.dortevik.android.asl.messaging.delayed.api.models.DelayedMessagesSummaryData
import com.dortevik.android.asl.messaging.delayed.api.models.UpdateDelayedMessageApiRequestModel
import com.dortevik.android.asl.utils.ASLog

internal class MessagingDelayedSendWebApiRepositoryImpl : MessagingDelayedSendWebApiRepository {

    /**
     * ApiServiceDI supplies the base URL and the interceptor list used to build the Retrofit
     * instance below.
     */
    private val di = ApiServiceDI()
    /**
     * The service proxy is built once, when the repository is constructed, and every method reuses
     * it.
     */
    private val delayedWebApiService: MessagingDelayedSendApi = WebAPIHelper.getInstance()
        .getRetrofit(
            di.webUrl,
            di.interceptors.toTypedArray()
        )
        .create(MessagingDelayedSendApi::class.java)

    override fun createDelayedMessage(
        clientId: String,
        localNumber: String,
        remoteNumbers: List<String>,
        text: String?,
        mediaId: String?,
        postedBy: String,
        delaySec: Long?,
        startTs: Long?
    ): Result<CreateDelayedMessageResponseData> {
        // The single optional mediaId becomes a one-element list or stays null, e.g. "m1" gives
        // ["m1"] and null gives null rather than an empty list.
        val model = CreateDelayedMessageApiRequestModel(
            clientId,
            localNumber,
            remoteNumbers,
            text,
            mediaId?.let { listOf(mediaId) },
            postedBy,
            delaySec,
            startTs
        )
        return try {
            val call = delayedWebApiService.createDelayedMessage(model)
            // execute() blocks until the response arrives, so these methods must run off the
            // Android main thread, where network calls throw.
            val response = call.execute()
            // A non-2xx status, a missing body and a body with null data all end up as the same
            // IncorrectDataError; the HTTP status code is not passed on.
            val data = if (response.isSuccessful) {
                response.body()?.data
            } else {
                null
            }

            if (data != null) {
                Result.Success(data)
            } else {
                Result.Failure(Error.IncorrectDataError)
            }
        } catch (ex: Exception) {
            // Network I/O failures and body conversion errors thrown by execute() land here and
            // are handed to ExceptionHandler to pick the Error.
            ASLog.e("Unable to execute retrofit request: ${ex.message}", ex)
            Result.Failure(ExceptionHandler.handle(ex))
        }
    }

    override fun updateDelayedMessage(
        msgId: String,
        remoteNumbers: List<String>?,
        text: String?,
        mediaIds: List<String>?,
        delaySec: Long?,
        startTs: Long?
    ): Result<DelayedMessageItemData> {
        // msgId is not part of the body; it goes into the URL path in the call below.
        val model = UpdateDelayedMessageApiRequestModel(
            remoteNumbers,
            text,
            mediaIds,
            delaySec,
            startTs
        )
        return try {
            val call = delayedWebApiService.updateDelayedMessage(msgId, model)
            val response = call.execute()
            val data = if (response.isSuccessful) {
                response.body()?.data
            } else {
                null
            }

            if (data != null) {
                Result.Success(data)
            } else {
                Result.Failure(Error.IncorrectDataError)
            }
        } catch (ex: Exception) {
            ASLog.e("Unable to execute retrofit request: ${ex.message}", ex)
            Result.Failure(ExceptionHandler.handle(ex))
        }
    }

    override fun performActionDelayedMessage(
        msgId: String,
        action: DelayedMessageActions
    ): Result<Void> {
        return try {
            val call = delayedWebApiService.performActionDelayedMessage(
                msgId,
                ActionDelayedMessageApiRequestModel(action)
            )
            val response = call.execute()

            // Both checks must pass: e.g. a 200 whose status is "error", or a 200 with an empty
            // body, falls through to IncorrectDataError.
            if (response.isSuccessful) {
                val model = response.body()
                if (STATUS_SUCCESS == model?.status) {
                    // Returning from inside try ends the method at once; without the return,
                    // control would reach the failure below.
                    return Result.Success()
                }
            }
            Result.Failure(Error.IncorrectDataError)
        } catch (ex: Exception) {
            ASLog.e("Unable to execute retrofit request: ${ex.message}", ex)
            Result.Failure(ExceptionHandler.handle(ex))
        }
    }

    override fun cancelDelayedMessage(msgId: String): Result<Void> {
        return try {
            val call = delayedWebApiService.cancelDelayedMessage(msgId)
            val response = call.execute()

            if (response.isSuccessful) {
                val model = response.body()
                if (STATUS_SUCCESS == model?.status) {
                    return Result.Success()
                }
            }
            Result.Failure(Error.IncorrectDataError)
        } catch (ex: Exception) {
            ASLog.e("Unable to execute retrofit request: ${ex.message}", ex)
            Result.Failure(ExceptionHandler.handle(ex))
        }
    }

    override fun cancelDelayedMessagesById(msgIds: List<String>): Result<Void> {
        return try {
            // An empty msgIds list is still sent as is; nothing here checks it before the request.
            val model = CancelDelayedMessagesByIdApiRequestModel(msgIds)
            val call = delayedWebApiService.cancelDelayedMessagesById(model)
            val response = call.execute()

            if (response.isSuccessful) {
                // This model is the response body and shadows the request model declared just
                // above.
                val model = response.body()
                if (STATUS_SUCCESS == model?.status) {
                    return Result.Success()
                }
            }
            Result.Failure(Error.IncorrectDataError)
        } catch (ex: Exception) {
            ASLog.e("Unable to execute retrofit request: ${ex.message}", ex)
            Result.Failure(ExceptionHandler.handle(ex))
        }
    }

    override fun cancelDelayedMessagesByThreadId(localNumber: String, remoteNumbers: List<String>): Result<Void> {
        return try {
            // Messages are picked by the pair of local number and remote numbers rather than by
            // ids.
            val model = CancelDelayedMessagesByThreadIdApiRequestModel(localNumber, remoteNumbers)
            val call = delayedWebApiService.cancelDelayedMessagesByThreadId(model)
            val response = call.execute()

            if (response.isSuccessful) {
                val model = response.body()
                if (STATUS_SUCCESS == model?.status) {
                    return Result.Success()
                }
            }
            Result.Failure(Error.IncorrectDataError)
        } catch (ex: Exception) {
            ASLog.e("Unable to execute retrofit request: ${ex.message}", ex)
            Result.Failure(ExceptionHandler.handle(ex))
        }
    }

    override fun getDelayedMessagesSummary(
        localNumber: String?,
        remoteNumbers: List<String>?
    ): Result<DelayedMessagesSummaryData> {
        return try {
            // Null arguments leave their query parameters out, so a call with both null asks for
            // an unfiltered summary.
            val call = delayedWebApiService.getDelayedMessagesSummary(localNumber, remoteNumbers)
            val response = call.execute()
            val data = if (response.isSuccessful) {
                response.body()?.data
            } else {
                null
            }

            if (data != null) {
                Result.Success(data)
            } else {
                Result.Failure(Error.IncorrectDataError)
            }
        } catch (ex: Exception) {
            ASLog.e("Unable to execute retrofit request: ${ex.message}", ex)
            Result.Failure(ExceptionHandler.handle(ex))
        }
    }

    override fun getDelayedMessage(msgId: String): Result<DelayedMessageItemData> {
        return try {
            val call = delayedWebApiService.getDelayedMessage(msgId)
            val response = call.execute()
            val data = if (response.isSuccessful) {
                response.body()?.data
            } else {
                null
            }

            if (data != null) {
                Result.Success(data)
            } else {
                Result.Failure(Error.IncorrectDataError)
            }
        } catch (ex: Exception) {
            ASLog.e("Unable to execute retrofit request: ${ex.message}", ex)
            Result.Failure(ExceptionHandler.handle(ex))
        }
    }

    override fun getDelayedMessagesList(
        localNumber: String?,
        remoteNumbers: String?,
        modifiedFrom: Long?
    ): Result<List<DelayedMessageItemData>> {
        return try {
            // modifiedFrom is passed through unchanged, and null leaves modified_from out of the
            // query.
            val call = delayedWebApiService.getDelayedMessagesList(localNumber, remoteNumbers, modifiedFrom)
            val response = call.execute()
            val data = if (response.isSuccessful) {
                response.body()?.data
            } else {
                null
            }

            if (data != null) {
                Result.Success(data)
            } else {
                Result.Failure(Error.IncorrectDataError)
            }
        } catch (ex: Exception) {
            ASLog.e("Unable to execute retrofit request: ${ex.message}", ex)
            Result.Failure(ExceptionHandler.handle(ex))
        }
    }


    private companion object {
        /**
         * Compared with ==, which for Strings is case-sensitive equality, so "SUCCESS" would not
         * count.
         */
        const val STATUS_SUCCESS = "success"
    }
}
