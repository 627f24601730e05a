/*
 * Lets callers act on call queues for the signed-in account without passing any ids. Each action
 * reads the current account's properties and fails with a logout error when there are none.
 * Otherwise it delegates to the call queue manager with the account id, and the owner id as the
 * user id. State is exposed by forwarding the flows of the call queue manager and the call
 * manager. Fetching queues also switches the call queue feature on or off, depending on the
 * outcome.
 */
package com.dortevik.android.asl.callqueue.domain

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.accountProperties
import com.dortevik.android.asl.callqueue.domain.models.CallQueueDomainModel
import com.dortevik.android.asl.callqueue.domain.models.CallQueueError
import com.dortevik.android.asl.callqueue.domain.models.CallQueueRecipientDomainStatus
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.call.CallSessionsInfo
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerEmitter
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal class CallQueueInteractor {

    /**
     * Looked up from the service registry on every access and never cached; the as cast means a
     * missing or differently typed registration throws at the point of use.
     */
    private val callQueueManager: CallQueueManager
        get() = ServiceManager.getInstance().getManagerV2("call_queue_manager") as CallQueueManager

    private val callManager: ICallManager
        get() = ServiceManager.getInstance().getManager("call") as ICallManager

    private val featureManagerEmitter: IFeatureManagerEmitter
        get() = ServiceManager.getInstance()
            .getManagerV2("feature_manager") as IFeatureManagerEmitter

    private val accountManager: IAccountManager
        get() = ServiceManager.getInstance().getManager("account") as IAccountManager

    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    val recipientStatusState: Flow<CallQueueRecipientDomainStatus>
        get() = callQueueManager.recipientStatusState

    val callQueuesState: Flow<List<CallQueueDomainModel>>
        get() = callQueueManager.callQueuesState

    val callQueuesLoginEnabledState: StateFlow<Boolean>
        get() = callQueueManager.callQueuesLoginEnabledState

    /**
     * Unlike the getters above, this is read once when the interactor is constructed, so the call
     * manager must already be registered by then.
     */
    val callSessionsFlow: StateFlow<CallSessionsInfo> = callManager.callSessionsFlow

    suspend fun updateRecipientStatus(): Result<Unit> {
        // accountProperties is applied to a nullable account, so a signed-out state yields null
        // here and ends the call with a logout failure before any request is made.
        val accountProperties = currentAccount.accountProperties ?: return Result.Failure(
            Error.LogoutError
        )
        return callQueueManager.getRecipientStatus(
            accountProperties.accountId,
            accountProperties.ownerId
        )
    }

    suspend fun requestCallQueues(useLocalIds: Boolean): Result<Unit> {
        val accountProperties = currentAccount.accountProperties ?: return Result.Failure(
            Error.LogoutError
        )
        val accountId = accountProperties.accountId
        val ownerId = accountProperties.ownerId
        val requestCallQueuesResult =
            callQueueManager.requestCallQueues(accountId, ownerId, useLocalIds)
        // Runs before returning, so the feature flag reflects the latest fetch even when the
        // caller ignores the result.
        checkCallQueueFeatureAvailability(requestCallQueuesResult)
        return requestCallQueuesResult
    }

    /**
     * Only two outcomes change the flag: a recipient-not-registered failure turns the feature off
     * and success turns it on; any other failure leaves the previous setting untouched.
     */
    private fun checkCallQueueFeatureAvailability(result: Result<Unit>) {
        if (result is Result.Failure && result.error is CallQueueError.RecipientNotRegistered) {
            featureManagerEmitter.enableCallQueue(false)
        } else if (result is Result.Success) {
            featureManagerEmitter.enableCallQueue(true)
        }
    }

    suspend fun startSession(): Result<Unit> {
        val accountProperties = currentAccount.accountProperties ?: return Result.Failure(
            Error.LogoutError
        )
        return callQueueManager.startSession(accountProperties.accountId, accountProperties.ownerId)
    }

    suspend fun endSession(): Result<Unit> {
        val accountProperties = currentAccount.accountProperties ?: return Result.Failure(
            Error.LogoutError
        )
        return callQueueManager.endSession(accountProperties.accountId, accountProperties.ownerId)
    }

    suspend fun resumeSession(): Result<Unit> {
        val accountProperties = currentAccount.accountProperties ?: return Result.Failure(
            Error.LogoutError
        )
        return callQueueManager.resumeSession(
            accountProperties.accountId,
            accountProperties.ownerId
        )
    }

    suspend fun pauseSession(): Result<Unit> {
        val accountProperties = currentAccount.accountProperties ?: return Result.Failure(
            Error.LogoutError
        )
        return callQueueManager.pauseSession(accountProperties.accountId, accountProperties.ownerId)
    }

    val currentCallInfo: CallInfoContaiter?
        get() = callManager.activeCall

    suspend fun updateLoginEnabled() {
        // With no account this returns quietly and, unlike the other actions, reports nothing to
        // the caller.
        val accountProperties = currentAccount.accountProperties ?: return
        callQueueManager.updateLoginEnabled(accountProperties.accountId)
    }

}
