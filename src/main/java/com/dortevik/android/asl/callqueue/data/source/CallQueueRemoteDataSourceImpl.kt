/*
 * Sends the call queue REST requests for an account. At construction it builds one API service
 * from the shared Retrofit setup. Every method is a suspending pass-through that forwards its ids
 * to one service call and returns the response model unchanged. No method catches anything, so any
 * failure from a call reaches the caller as an exception.
 */
package com.dortevik.android.asl.callqueue.data.source

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.callqueue.data.CallQueueApiService
import com.dortevik.android.asl.callqueue.data.models.CallQueueInfoModel
import com.dortevik.android.asl.callqueue.data.models.CallQueueLoginEnabledModel
import com.dortevik.android.asl.callqueue.data.models.CallQueueRecipientBody
import com.dortevik.android.asl.callqueue.data.models.CallQueueStatusBody
import com.dortevik.android.asl.callqueue.data.models.CallQueueStatusModel
import com.dortevik.android.asl.callqueue.data.models.CallQueuesMembersModel
import com.dortevik.android.asl.callqueue.domain.models.CallQueueRecipientDomainStatus
import com.dortevik.android.asl.managers.web.WebAPIHelper

internal class CallQueueRemoteDataSourceImpl {

    val di = ApiServiceDI()

    /**
     * Built once per instance from the shared helper, using the base URL and interceptor list of
     * the di object above; all methods below share this one service.
     */
    private val apiService: CallQueueApiService =
        WebAPIHelper.getInstance().getRetrofit(
            di.webUrl,
            di.interceptors.toTypedArray()
        ).create(CallQueueApiService::class.java)

    suspend fun getCallQueueStatus(accountId: String, queueId: String): CallQueueStatusModel {
        return apiService.getCallQueueStatus(accountId, queueId)
    }

    suspend fun getCallQueuesMembers(accountId: String): CallQueuesMembersModel {
        return apiService.getCallQueuesMembers(accountId)
    }

    suspend fun getCallQueueInfo(accountId: String, queueId: String): CallQueueInfoModel {
        return apiService.getCallQueueInfo(accountId, queueId)
    }

    suspend fun getRecipientStatus(
        accountId: String,
        userId: String
    ): CallQueueRecipientDomainStatus {
        return apiService.getRecipientStatus(accountId, userId)
    }

    /**
     * Login and logout both go through the same recipient action endpoint and differ only in the
     * body the factory creates; the response is read back as that same body type.
     */
    suspend fun loginToAllQueues(accountId: String, userId: String): CallQueueRecipientBody {
        return apiService.postRecipientAction(accountId, userId, CallQueueRecipientBody.createLoginAction())
    }

    suspend fun logoutFromQueues(accountId: String, userId: String): CallQueueRecipientBody {
        return apiService.postRecipientAction(accountId, userId, CallQueueRecipientBody.createLogoutAction())
    }

    /**
     * Ready and away likewise share one status endpoint, differ only in the body, and return the
     * recipient status the server reports.
     */
    suspend fun setReadyStatus(
        accountId: String,
        userId: String
    ): CallQueueRecipientDomainStatus {
        return apiService.postRecipientStatus(accountId, userId, CallQueueStatusBody.createReadyStatus())
    }

    suspend fun setAwayStatus(
        accountId: String,
        userId: String
    ): CallQueueRecipientDomainStatus {
        return apiService.postRecipientStatus(accountId, userId, CallQueueStatusBody.createAwayStatus())
    }

    suspend fun getLoginEnabled(accountId: String): CallQueueLoginEnabledModel {
        return apiService.getLoginEnabled(accountId)
    }

}
