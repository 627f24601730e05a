/*
 * Holds the current user's call-queue state in state flows and refreshes it through the
 * repository: their availability, the list of queues with live counts, and whether queue login is
 * enabled. On construction it starts collecting the blackhole notification manager's channel
 * events. For each event, if an account is current and the user is not NOT_LOGGED_IN, it refetches
 * every queue already in the list. Starting or ending a session calls the repository and then
 * rereads the recipient status, while resume and pause apply the availability the repository
 * returns. onCleared resets only the recipient status.
 */
package com.dortevik.android.asl.callqueue.domain

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.callqueue.domain.models.AvailabilityStateDomainModel
import com.dortevik.android.asl.callqueue.domain.models.CallQueueDomainModel
import com.dortevik.android.asl.callqueue.domain.models.CallQueueError
import com.dortevik.android.asl.callqueue.domain.models.CallQueueRecipientDomainStatus
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IBlackholeNotificationsManager
import com.dortevik.android.asl.managers.interfaces.IManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class CallQueueManagerImpl(
    private val callQueueRepository: CallQueueRepository,
) : CallQueueManager, IManager {

    /**
     * Runs the event collector and the parallel per-queue fetches on the IO dispatcher.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Looked up again on every read; the cast throws if the lookup yields anything other than an
     * IAccountManager.
     */
    val accountManager: IAccountManager
        get() = ServiceManager.getInstance()
            .getManager("account") as IAccountManager

    private val blackholeNotificationsManager: IBlackholeNotificationsManager
        get() = ServiceManager.getInstance()
            .getManager("blackhole_notifications") as IBlackholeNotificationsManager

    ///Recipient
    private val _recipientStatusState = MutableStateFlow(CallQueueRecipientDomainStatus.empty())
    override val recipientStatusState: StateFlow<CallQueueRecipientDomainStatus> =
        _recipientStatusState.asStateFlow()

    ///Queue
    private val _callQueuesState = MutableStateFlow<List<CallQueueDomainModel>>(emptyList())
    override val callQueuesState = _callQueuesState.asStateFlow()

    /**
     * Stays false until updateLoginEnabled succeeds at least once.
     */
    private val _callQueuesLoginEnabledState = MutableStateFlow(false)
    override val callQueuesLoginEnabledState: StateFlow<Boolean>
        get() = _callQueuesLoginEnabledState.asStateFlow()

    /**
     * Collection starts as soon as the manager is constructed, and the blackhole manager is looked
     * up inside the launched coroutine.
     */
    init {
        subscribeOnChannelsEvents()
    }

    private fun subscribeOnChannelsEvents() {
        coroutineScope.launch {
            // conflate keeps only the newest event while a refresh and its one-second delay run,
            // so a burst of events leads to at most one more refresh.
            blackholeNotificationsManager.kazooChannelsEventFlow
                .conflate()
                .collect {
                    // With no current account, the event is dropped.
                    val accountDM = accountManager.currentAccount ?: return@collect
                    if (recipientStatusState.value.availabilityState == AvailabilityStateDomainModel.NOT_LOGGED_IN) {
                        return@collect
                    }
                    // Refreshes using the ids already held, and the result is ignored; an empty
                    // list yields RecipientNotRegistered, so nothing happens until the list has
                    // been loaded once.
                    requestCallQueues(accountDM.accountId, accountDM.ownerId, true)
                    // Together with conflate, this limits refreshes to roughly one per second plus
                    // the request time.
                    delay(1000L)
                }
        }
    }

    /**
     * When useLocalIds is true, the ids come from the current list with no network call; otherwise
     * the repository supplies the ids of the queues this user belongs to.
     */
    override suspend fun requestCallQueues(
        accountId: String,
        userId: String,
        useLocalIds: Boolean,
    ): Result<Unit> {
        val callQueueIdsList: List<String>?
        if (useLocalIds) {
            callQueueIdsList = callQueuesState.value.map { it.id }
        } else {
            val result = callQueueRepository.getCallQueues(accountId, userId)
            if (result is Result.Failure) {
                return Result.Failure(result.error)
            }
            // The cast holds because Result has only Failure and Success, and Failure has already
            // returned.
            callQueueIdsList = (result as Result.Success).data
        }

        if (callQueueIdsList.isNullOrEmpty()) return Result.Failure(CallQueueError.RecipientNotRegistered)
        return requestCallQueues(accountId, callQueueIdsList)
    }

    /**
     * Queues are fetched one after another. For ids [a, b, c], a failure on b returns that failure
     * and leaves the published list untouched. A success with null data is skipped.
     */
    private suspend fun requestCallQueues(
        accountId: String,
        callQueueIds: List<String>,
    ): Result<Unit> {
        val domainCallQueues = mutableListOf<CallQueueDomainModel>()
        callQueueIds.forEach {
            val result = getQueueTotalInfo(accountId, it)
            if (result is Result.Failure) {
                return Result.Failure(result.error)
            }
            val data = (result as Result.Success).data ?: return@forEach
            domainCallQueues.add(data)
        }

        // Publishes the new list as a whole, so queues missing from the ids drop out.
        while (true) {
            val oldValue = _callQueuesState.value
            val newValue = domainCallQueues
            if (_callQueuesState.compareAndSet(oldValue, newValue)) {
                break
            }
        }

        return Result.Success()
    }

    /** Status reads run one at a time, so an older answer is never applied after a newer one. */
    private val recipientStatusReads = Mutex()

    /**
     * The lock is held across the repository call. Null data returns IncorrectDataError and leaves
     * the state as it was.
     */
    override suspend fun getRecipientStatus(accountId: String, userId: String): Result<Unit> {
        recipientStatusReads.withLock {
            val result = callQueueRepository.getRecipientStatus(accountId, userId)
            return when (result) {
                is Result.Failure -> Result.Failure(result.error)
                is Result.Success -> {
                    val data = result.data ?: return Result.Failure(Error.IncorrectDataError)
                    updateRecipientState(data)
                    Result.Success()
                }
            }
        }
    }

    /**
     * Changes only the availability and keeps the other fields. If another writer changed the
     * value between the read and the set, the copy is made again from the fresh value.
     */
    private fun updateRecipientState(availabilityState: AvailabilityStateDomainModel) {
        while (true) {
            val oldValue = _recipientStatusState.value
            val newValue = oldValue.copy(availabilityState = availabilityState)
            if (_recipientStatusState.compareAndSet(oldValue, newValue)) {
                break
            }
        }
    }

    /**
     * Replaces the whole status object.
     */
    private fun updateRecipientState(callQueueRecipientDomainStatus: CallQueueRecipientDomainStatus) {
        while (true) {
            val oldValue = _recipientStatusState.value
            val newValue = callQueueRecipientDomainStatus
            if (_recipientStatusState.compareAndSet(oldValue, newValue)) {
                break
            }
        }
    }

    /**
     * Status and info are requested at the same time and both are awaited before either is
     * checked.
     */
    private suspend fun getQueueTotalInfo(
        accountId: String,
        callQueueId: String,
    ): Result<CallQueueDomainModel> {
        val statusDeferred = coroutineScope.async {
            callQueueRepository.getCallQueueStatus(accountId, callQueueId)
        }
        val infoDeferred = coroutineScope.async {
            callQueueRepository.getCallQueueInfo(accountId, callQueueId)
        }

        val statusResult = statusDeferred.await()
        val infoResult = infoDeferred.await()

        // If either request fails, its own error is dropped and IncorrectDataError is returned.
        if (statusResult is Result.Success && infoResult is Result.Success) {
            val infoDM = infoResult.data ?: return Result.Failure(Error.IncorrectDataError)
            val statusDM = statusResult.data ?: return Result.Failure(Error.IncorrectDataError)
            // The info result supplies the queue name, and the counts come from the status result.
            val callQueueDM = CallQueueDomainModel(
                id = callQueueId,
                name = infoDM,
                waitingCount = statusDM.waitingCount,
                maxWaitTime = statusDM.maxWaitTime,
                activeAgents = statusDM.activeAgents
            )
            return Result.Success(callQueueDM)
        } else {
            return Result.Failure(Error.IncorrectDataError)
        }
    }

    override suspend fun startSession(accountId: String, userId: String): Result<Unit> {
        // Observers see STARTING before the login request. The final state comes from the status
        // reread in handleLoginLogoutResult.
        updateRecipientState(AvailabilityStateDomainModel.STARTING)
        val loginLogoutResult = callQueueRepository.loginToAllQueues(accountId, userId)
        return handleLoginLogoutResult(accountId, userId, loginLogoutResult)
    }

    override suspend fun endSession(accountId: String, userId: String): Result<Unit> {
        val loginLogoutResult = callQueueRepository.logoutFromQueues(accountId, userId)
        return handleLoginLogoutResult(accountId, userId, loginLogoutResult)
    }

    /**
     * On success, the returned result is that of the status reread, so a successful login followed
     * by a failed read reports failure.
     */
    private suspend fun handleLoginLogoutResult(
        accountId: String,
        userId: String,
        loginLogoutResult: Result<Unit>,
    ): Result<Unit> {
        return when (loginLogoutResult) {
            is Result.Failure -> Result.Failure(loginLogoutResult.error)
            is Result.Success -> {
                getRecipientStatus(accountId, userId)
            }
        }
    }

    override suspend fun resumeSession(accountId: String, userId: String): Result<Unit> {
        val result = callQueueRepository.setReadyStatus(accountId, userId)
        return when (result) {
            is Result.Failure -> {
                Result.Failure(result.error)
            }

            is Result.Success -> {
                // A success with null availability still returns Success and leaves the state
                // unchanged.
                val availabilityState = result.data
                if (availabilityState != null) {
                    updateRecipientState(availabilityState)
                }
                Result.Success()
            }
        }
    }

    override suspend fun pauseSession(accountId: String, userId: String): Result<Unit> {
        val result = callQueueRepository.setAwayStatus(accountId, userId)
        return when (result) {
            is Result.Failure -> {
                Result.Failure(result.error)
            }

            is Result.Success -> {
                // As in resumeSession, null availability still returns Success and leaves the
                // state unchanged.
                val availabilityState = result.data
                if (availabilityState != null) {
                    updateRecipientState(availabilityState)
                }
                Result.Success()
            }
        }
    }

    override suspend fun updateLoginEnabled(accountId: String) {
        val result = callQueueRepository.getLoginEnabled(accountId)
        // On failure, the previous flag value is kept.
        when (result) {
            is Result.Failure -> return
            is Result.Success -> {
                // The flag is true only when the inner collection exists and is not empty; null at
                // either level gives false.
                val atLeastOneLoginEnabled = result.data?.data?.isNotEmpty() ?: false
                _callQueuesLoginEnabledState.emit(atLeastOneLoginEnabled)
            }
        }
    }

    /**
     * Only the recipient status is reset; the queue list and the login flag keep their values.
     */
    override fun onCleared() {
        while (true) {
            val oldValue = _recipientStatusState.value
            val newValue = CallQueueRecipientDomainStatus.empty()
            if (_recipientStatusState.compareAndSet(oldValue, newValue)) {
                break
            }
        }
    }
}
