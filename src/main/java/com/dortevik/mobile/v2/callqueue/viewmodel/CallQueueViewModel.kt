/*
 * Drives a call queue screen by keeping one CallQueueViewState that is rebuilt from the
 * interactor's flows and from user actions. Three collectors launched at construction map the
 * recipient status, the queue list and the call sessions into that state. The recipient status
 * collector also sets the session timer, whose ticks come back through onTimeChanged. The start,
 * end, pause/resume and refresh actions first set their buttons to a disabled or loading state,
 * run the interactor call on the IO dispatcher and then restore the buttons on failure. Failures
 * become one-shot effects rather than state.
 */
package com.dortevik.mobile.v2.callqueue.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.callqueue.domain.CallQueueInteractor
import com.dortevik.android.asl.callqueue.domain.models.AvailabilityStateDomainModel
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.call.CallSessionsInfo
import com.dortevik.android.asl.sip.activeCall
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.mobile.v2.callqueue.viewmodel.timer.CallQueueTimeController
import com.dortevik.mobile.v2.callqueue.viewmodel.timer.TimeListener
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.combine

/**
 * Registers itself as the TimeListener of its own timeController, so each session time the timer
 * produces is written into viewState.sessionTime.
 */
class CallQueueViewModel : BaseViewModel<CallQueueViewState>(), TimeListener {

    /**
     * The interactor is created and owned here, and every piece of screen data reaches this class
     * through its flows or return values.
     */
    private val callQueueInteractor = CallQueueInteractor()
    private val timeController: CallQueueTimeController

    /**
     * Reads the flow's current value at the moment of access, unlike the value combined in
     * subscribeOnRecipientStatusState; only resumePauseSession uses it.
     */
    private val callQueueLoginEnabled: Boolean
        get() = callQueueInteractor.callQueuesLoginEnabledState.value

    init {
        // The starting state hides every button and shows the empty view until the flows first
        // emit.
        viewState = CallQueueViewState(
            sessionTime = 0L,
            callsTaken = 0,
            missedCalls = 0,
            handlingTime = 0L,
            queuesList = emptyList(),
            emptyViewIsVisible = true,
            sessionState = SessionState.HasNotStarted,
            isRefreshing = false,
            activeCallData = null,
            endButtonState = CallQueueButtonState.Invisible,
            resumePauseButtonState = CallQueueButtonState.Invisible,
            startSessionState = CallQueueButtonState.Invisible,
            returnToCallVisible = false,
        )
        // Built inside init and after viewState is set, because it needs this as its listener.
        timeController = CallQueueTimeController(this)

        // The request methods below only check for failures; any data they load reaches the screen
        // through these collectors.
        subscribeOnRecipientStatusState()
        subscribeOnCallQueuesState()
        subscribeOnCallSessionsFlow()

        requestCallQueues()
        requestRecipientStatus()
    }

    private fun subscribeOnRecipientStatusState() {
        viewModelScope.launch(Dispatchers.Main) {
            // combine emits only once both flows have produced a value, and then again on each
            // change of either, so the button states follow the login flag as well as the status.
            combine(callQueueInteractor.recipientStatusState, callQueueInteractor.callQueuesLoginEnabledState) { a, b -> a to b }
                .collect { (recipientStatus, isCallQueueLoginEnabled) ->
                    val sessionState = recipientStatus.availabilityState.toSessionState()
                    viewState = viewState.copy(
                        callsTaken = recipientStatus.callsTaken,
                        missedCalls = recipientStatus.missedCalls,
                        handlingTime = recipientStatus.handlingTime.toDuration(DurationUnit.MILLISECONDS).inWholeMilliseconds,
                        sessionState = sessionState,
                        activeCallData = recipientStatus.activeCallData,
                        startSessionState = getStartSessionBtnState(sessionState, isCallQueueLoginEnabled),
                        endButtonState = getEndSessionBtnState(sessionState, isCallQueueLoginEnabled),
                        resumePauseButtonState = getResumePauseSessionBtnState(sessionState),
                        returnToCallVisible = isReturnToCallVisible(sessionState, callQueueInteractor.callSessionsFlow.value),
                    )

                    // Runs after the state copy, so timer ticks for the new state land on a
                    // viewState that already holds the new sessionState.
                    handleSessionTime(
                        recipientStatus.wrapupTimeInMillis,
                        recipientStatus.loginTimeInMillis,
                        recipientStatus.awayTimeInMillis,
                        recipientStatus.eventTimeInMillis,
                        sessionState
                    )
                }
        }
    }

    private fun subscribeOnCallQueuesState() {
        viewModelScope.launch(Dispatchers.Main) {
            callQueueInteractor.callQueuesState
                .collect {
                    viewState = viewState.copy(
                        queuesList = it,
                        emptyViewIsVisible = it.isEmpty()
                    )
                }
        }
    }

    private fun subscribeOnCallSessionsFlow() {
        viewModelScope.launch(Dispatchers.Main) {
            callQueueInteractor.callSessionsFlow
                .collect {
                    // Takes the sessionState last written by the recipient status collector.
                    viewState = viewState.copy(returnToCallVisible = isReturnToCallVisible(viewState.sessionState, it))
                }
        }
    }

    private fun isReturnToCallVisible(sessionState: SessionState, callSessionsInfo: CallSessionsInfo): Boolean {
        // Needs both an in-call state and at least one call, so InCallQueue with an empty calls
        // list gives false.
        return isInCall(sessionState) && callSessionsInfo.calls.isNotEmpty()
    }

    override fun onTimeChanged(time: Long) {
        // The write is launched on Main, the dispatcher the collectors also use for their
        // viewState updates.
        viewModelScope.launch(Dispatchers.Main) {
            viewState = viewState.copy(sessionTime = time)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the timer so it no longer calls back into a cleared view model.
        timeController.reset()
    }

    private fun handleSessionTime(
        wrapupTimeInMillis: Long?,
        loginTimeInMillis: Long,
        awayTimeInMillis: Long,
        eventTimeInMillis: Long,
        sessionState: SessionState
    ) {
        // HasNotStarted, Starting and Connecting show no running timer. Paused shows a fixed
        // value. Ready counts up. The two call states count from the connection time. WrapUp
        // counts down.
        when (sessionState) {
            SessionState.HasNotStarted,
            SessionState.Starting,
            SessionState.Connecting -> timeController.reset()

            SessionState.Paused -> {
                timeController.reset()
                // Shows logged-in time minus away time as a frozen value: event 10,000, login
                // 2,000 and away 3,000 give 5,000 ms.
                onTimeChanged(eventTimeInMillis - loginTimeInMillis - awayTimeInMillis)
            }

            // Runs from the same logged-in-minus-away value as Paused, but keeps ticking.
            SessionState.Ready -> timeController.startUsualTimer(
                (eventTimeInMillis - loginTimeInMillis - awayTimeInMillis),
                isElapsed = false
            )

            SessionState.DirectCall,
            SessionState.InCallQueue -> callQueueInteractor.callSessionsFlow.value.activeCall()?.let {
                timeController.startUsualTimer(
                    it.connectionTime,
                    isElapsed = true
                )
            }

            // A missing wrap-up time counts down from 0.
            SessionState.WrapUp -> timeController.startCountDownTimer(wrapupTimeInMillis ?: 0)
        }
    }

    private fun requestCallQueues() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                callQueueInteractor.requestCallQueues(useLocalIds = false)
            }
            if (result is Result.Failure) {
                handleError(result.error)
            }
        }
    }

    private fun requestRecipientStatus() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                callQueueInteractor.updateRecipientStatus()
            }
            if (result is Result.Failure) {
                handleError(result.error)
            }
        }
    }

    /**
     * Both NOT_LOGGED_IN and a null availability map to HasNotStarted, and CALL_OFFER maps to
     * Connecting.
     */
    private fun AvailabilityStateDomainModel?.toSessionState(): SessionState = when (this) {
        AvailabilityStateDomainModel.READY -> SessionState.Ready
        AvailabilityStateDomainModel.AWAY -> SessionState.Paused
        AvailabilityStateDomainModel.WRAPUP_TIME -> SessionState.WrapUp
        AvailabilityStateDomainModel.CALL_OFFER -> SessionState.Connecting
        AvailabilityStateDomainModel.ON_CALL -> SessionState.InCallQueue
        AvailabilityStateDomainModel.ON_EXTERNAL_CALL -> SessionState.DirectCall
        AvailabilityStateDomainModel.NOT_LOGGED_IN,
        null -> SessionState.HasNotStarted

        AvailabilityStateDomainModel.STARTING -> SessionState.Starting
    }

    fun startSession() {
        viewModelScope.launch {
            // Shows Starting and a loading start button before the request returns. The recipient
            // status collector later replaces these values with the real state.
            viewState = viewState.copy(
                sessionState = SessionState.Starting,
                startSessionState = CallQueueButtonState.Visible(isEnabled = false, isLoading = true)
            )

            val result = withContext(Dispatchers.IO) {
                callQueueInteractor.startSession()
            }

            viewState = viewState.copy(isRefreshing = false)

            when (result) {
                is Result.Failure -> {
                    // On failure the start button and session state go back to their pre-start
                    // values, so the user can try again.
                    viewState = viewState.copy(
                        sessionState = SessionState.HasNotStarted,
                        startSessionState = CallQueueButtonState.Visible(isEnabled = true, isLoading = false)
                    )
                    handleError(result.error)
                }

                is Result.Success -> {
                    // On success the queue list is requested again, so its changes arrive through
                    // the callQueuesState collector.
                    callQueueInteractor.requestCallQueues(useLocalIds = false)
                }
            }
        }
    }

    fun endSession() {
        viewModelScope.launch {
            // Both session buttons are disabled while the end request runs, and only the end
            // button shows loading.
            viewState = viewState.copy(
                endButtonState = CallQueueButtonState.Visible(isEnabled = false, isLoading = true),
                resumePauseButtonState = CallQueueButtonState.Visible(isEnabled = false, isLoading = false),
            )

            val result = withContext(Dispatchers.IO) {
                callQueueInteractor.endSession()
            }

            when (result) {
                is Result.Failure -> {
                    viewState = viewState.copy(
                        endButtonState = CallQueueButtonState.Visible(isEnabled = true, isLoading = false),
                        resumePauseButtonState = CallQueueButtonState.Visible(isEnabled = true, isLoading = false),
                    )
                    handleError(result.error)
                }

                is Result.Success -> {
                    // The timer is reset at once on success, without waiting for a status
                    // emission.
                    timeController.reset()
                    callQueueInteractor.requestCallQueues(useLocalIds = false)
                }
            }
        }
    }

    fun pauseResumeSessionButtonClicked() {
        // Paused or WrapUp means the click resumes the session, and any other state means it
        // pauses it.
        val isResumingSession = viewState.sessionState == SessionState.Paused
                || viewState.sessionState == SessionState.WrapUp

        resumePauseSession(isResumingSession)
    }

    private fun resumePauseSession(isResume: Boolean) {
        viewModelScope.launch {
            // The end button stays hidden when queue login is disabled, matching
            // getEndSessionBtnState.
            viewState = viewState.copy(
                endButtonState = if (callQueueLoginEnabled) CallQueueButtonState.Visible(
                    isEnabled = false,
                    isLoading = false
                ) else CallQueueButtonState.Invisible,
                resumePauseButtonState = CallQueueButtonState.Visible(isEnabled = false, isLoading = true),
            )

            val result = withContext(Dispatchers.IO) {
                if (isResume) {
                    callQueueInteractor.resumeSession()
                } else {
                    callQueueInteractor.pauseSession()
                }
            }

            // Buttons are re-enabled whatever the result. Later status emissions recompute them
            // from the new session state.
            viewState = viewState.copy(
                endButtonState = if (callQueueLoginEnabled) CallQueueButtonState.Visible(
                    isEnabled = true,
                    isLoading = false
                ) else CallQueueButtonState.Invisible,
                resumePauseButtonState = CallQueueButtonState.Visible(isEnabled = true, isLoading = false),
            )

            if (result is Result.Failure) {
                handleError(result.error)
            }
        }
    }

    /**
     * Runs in sequence: the queues are requested only after the recipient status update succeeds.
     * The spinner is cleared between the two requests.
     */
    fun onRefresh() {
        viewModelScope.launch {
            viewState = viewState.copy(isRefreshing = true)

            val result = withContext(Dispatchers.IO) {
                callQueueInteractor.updateRecipientStatus()
            }

            viewState = viewState.copy(isRefreshing = false)

            when (result) {
                is Result.Failure -> handleError(result.error)
                is Result.Success -> {
                    val updateCallQueuesResult = withContext(Dispatchers.IO) {
                        callQueueInteractor.requestCallQueues(useLocalIds = false)
                    }

                    if (updateCallQueuesResult is Result.Failure) {
                        handleError(updateCallQueuesResult.error)
                    }
                }
            }
        }
    }

    /**
     * IOError becomes the connection error effect, and every other error becomes the common error
     * effect.
     */
    private fun handleError(error: Error) {
        setViewEffect(
            when (error) {
                is Error.IOError -> CallQueueEffect.ShowConnectionErrorEffect
                else -> CallQueueEffect.ShowCommonErrorEffect
            }
        )
    }

    private fun getStartSessionBtnState(
        sessionState: SessionState,
        isCallQueueLoginEnabled: Boolean
    ): CallQueueButtonState {
        // With queue login disabled the start button is always hidden.
        if (!isCallQueueLoginEnabled) {
            return CallQueueButtonState.Invisible
        }
        return when (sessionState) {
            SessionState.HasNotStarted -> CallQueueButtonState.Visible(isEnabled = true, isLoading = false)
            // Starting shows a disabled loading button, the same value startSession sets before
            // its request.
            SessionState.Starting -> CallQueueButtonState.Visible(isEnabled = false, isLoading = true)
            else -> CallQueueButtonState.Invisible
        }
    }

    private fun getEndSessionBtnState(
        sessionState: SessionState,
        isCallQueueLoginEnabled: Boolean
    ): CallQueueButtonState {
        // With queue login disabled the end button is always hidden. Otherwise it is hidden only
        // before a session has started.
        if (!isCallQueueLoginEnabled) {
            return CallQueueButtonState.Invisible
        }
        return when (sessionState) {
            SessionState.HasNotStarted -> CallQueueButtonState.Invisible
            SessionState.Starting -> CallQueueButtonState.Invisible
            else -> CallQueueButtonState.Visible(isEnabled = true, isLoading = false)
        }
    }

    private fun getResumePauseSessionBtnState(
        sessionState: SessionState
    ): CallQueueButtonState {
        // Does not depend on the login flag. The button is disabled while a call is offered or in
        // progress, and enabled in Ready, Paused and WrapUp.
        return when (sessionState) {
            SessionState.HasNotStarted -> CallQueueButtonState.Invisible
            SessionState.Starting -> CallQueueButtonState.Invisible
            SessionState.InCallQueue,
            SessionState.Connecting,
            SessionState.DirectCall -> CallQueueButtonState.Visible(isEnabled = false, isLoading = false)
            else -> CallQueueButtonState.Visible(isEnabled = true, isLoading = false)
        }
    }

    private fun isInCall(sessionState: SessionState) =
        sessionState == SessionState.DirectCall || sessionState == SessionState.InCallQueue


    fun returnToCallClicked() {
        // Does nothing when the interactor has no current call info.
        val currentCallInfo = callQueueInteractor.currentCallInfo ?: return
        setViewEffect(CallQueueEffect.OpenCurrentCallEffect(currentCallInfo))
    }

    /**
     * One-shot effects for the screen: opening the current call, or showing one of two error
     * messages chosen by handleError.
     */
    sealed class CallQueueEffect : Effect {
        class OpenCurrentCallEffect(val callInfoContainer: CallInfoContaiter) : CallQueueEffect()
        object ShowConnectionErrorEffect : CallQueueEffect()
        object ShowCommonErrorEffect : CallQueueEffect()
    }
}
