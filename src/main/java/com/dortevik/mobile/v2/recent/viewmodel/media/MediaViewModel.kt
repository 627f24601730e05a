/*
 * Backs a media summary screen with counters and visibility flags for voicemail, faxes,
 * recordings, chats and call queues, and sends taps on those entries to the navigation router.
 * Construction seeds a default state, then launches one coroutine per interactor flow in
 * viewModelScope. Each collector replaces the shared viewState with a copy that changes only its
 * own fields, so flows never overwrite each other's values. User actions go through handle, which
 * maps each action to one router call and leaves the state untouched.
 */
package com.dortevik.mobile.v2.recent.viewmodel.media

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.calllogs.interactor.MediaInteractor
import com.dortevik.android.asl.callqueue.domain.models.AvailabilityStateDomainModel
import com.dortevik.mobile.v2.recent.NavigationRouter
import com.dortevik.mobile.v2.recent.view.media.MediaUserAction
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class MediaViewModel(
    private val mediaInteractor: MediaInteractor,
    private val router: NavigationRouter
) : BaseViewModel<MediaViewState>() {

    /**
     * Each listed action opens its matching screen through the router; nothing here reads or
     * changes viewState.
     */
    fun handle(action: MediaUserAction) {
        when (action) {
            MediaUserAction.FaxesClickedAction -> openFaxesScreen()
            MediaUserAction.RecordingClickedAction -> openRecordingScreen()
            MediaUserAction.VoicemailClickedAction -> openVoicemailScreen()
            MediaUserAction.ChatsClickedAction -> openChatsScreen()
            MediaUserAction.CallQueueClickedAction -> openCallQueueScreen()
        }
    }


    /**
     * Voicemail starts visible and the other sections hidden, so until the availability flows
     * emit, the screen shows only voicemail.
     */
    init {
        viewState = MediaViewState(
            voicemailVisible = true,
            faxesVisible = false,
            recordingVisible = false,
            chatsVisible = false,
            callQueuesVisible = false,
            callQueueAvailabilityState = CallQueueAvailabilityState.NONE
        )
        // viewState must be assigned before these launches, because every collector copies the
        // current viewState and viewModelScope's immediate main dispatcher can run a first
        // emission before init returns.
        collectVoicemailsCounters()
        collectFaxesCounters()
        collectChatsCounters()
        collectRecordsCounters()
        collectCallQueues()
        subscribeOnChatsFeatureAvailability()
        subscribeOnFaxesFeatureAvailability()
        subscribeOnRecordingFeatureAvailability()
        subscribeOnVoicemailsFeatureAvailability()
        subscribeOnCallQueueFeatureAvailability()
    }

    private fun collectVoicemailsCounters() {
        viewModelScope.launch {
            mediaInteractor.voicemailCount.collect { count ->
                viewState = viewState.copy(voicemailCount = count)
            }
        }
    }

    private fun subscribeOnVoicemailsFeatureAvailability() {
        viewModelScope.launch {
            mediaInteractor.includeVoicemailsToRecentFlow.collect { isEnabled ->
                viewState = viewState.copy(voicemailVisible = isEnabled)
            }
        }
    }

    private fun collectFaxesCounters() {
        viewModelScope.launch {
            mediaInteractor.faxesCount.collect { count ->
                viewState = viewState.copy(faxesCount = count)
            }
        }
    }

    private fun collectChatsCounters() {
        viewModelScope.launch {
            // Example: an unread count of 3,000,000,000 is stored as 2,147,483,647, while 12 is
            // stored as 12.
            mediaInteractor.chatsUnreadCount.collect { count ->
                // Clamp the long counter to the Int range of the view state
                viewState = viewState.copy(
                    chatsCount = if (count > Int.MAX_VALUE) Int.MAX_VALUE else count.toInt()
                )
            }
        }
    }

    private fun subscribeOnFaxesFeatureAvailability() {
        viewModelScope.launch {
            mediaInteractor.isFaxesEnabled.collect { isEnabled ->
                viewState = viewState.copy(faxesVisible = isEnabled)
            }
        }
    }

    private fun subscribeOnChatsFeatureAvailability() {
        viewModelScope.launch {
            mediaInteractor.isChatsEnabled.collect { isEnabled ->
                viewState = viewState.copy(chatsVisible = isEnabled)
            }
        }
    }

    /**
     * This flag is independent of callQueueAvailabilityState, so the section can be visible while
     * its availability state is still NONE.
     */
    private fun subscribeOnCallQueueFeatureAvailability() {
        viewModelScope.launch {
            mediaInteractor.isCallQueueEnabled.collect { isEnabled ->
                viewState = viewState.copy(callQueuesVisible = isEnabled)
            }
        }
    }

    private fun collectRecordsCounters() {
        viewModelScope.launch {
            mediaInteractor.recordsCount.collect { count ->
                viewState = viewState.copy(recordsCount = count)
            }
        }
    }

    private fun collectCallQueues() {
        viewModelScope.launch {
            // combine emits only after both flows have produced a value, then again whenever
            // either changes. The count is the sum of waitingCount over all queues: waiting counts
            // of 2, 0 and 5 give 7, and an empty list gives 0.
            combine(
                mediaInteractor.callQueueAvailabilityState,
                mediaInteractor.callQueuesState
            ) { stateModel, queues ->
                viewState.copy(
                    callQueueAvailabilityState = stateModel.toCallQueueAvailabilityState(),
                    callQueuesCount = queues.sumOf { it.waitingCount }
                )
            }.collect { newState ->
                viewState = newState
            }
        }
    }

    /**
     * A null state and NOT_LOGGED_IN both map to NONE, AWAY maps to PAUSE, and every other value
     * maps to ACTIVE.
     */
    fun AvailabilityStateDomainModel?.toCallQueueAvailabilityState(): CallQueueAvailabilityState = when (this) {
        null -> CallQueueAvailabilityState.NONE
        AvailabilityStateDomainModel.NOT_LOGGED_IN -> CallQueueAvailabilityState.NONE
        AvailabilityStateDomainModel.AWAY -> CallQueueAvailabilityState.PAUSE
        else -> CallQueueAvailabilityState.ACTIVE
    }

    private fun subscribeOnRecordingFeatureAvailability() {
        viewModelScope.launch {
            mediaInteractor.isRecordingEnabled.collect { isEnabled ->
                viewState = viewState.copy(recordingVisible = isEnabled)
            }
        }
    }

    /**
     * handle never passes args, so the router always receives null from this path.
     */
    private fun openVoicemailScreen(args: Bundle? = null) {
        router.openVoicemailScreen(args)
    }

    private fun openFaxesScreen() {
        router.openFaxesScreen()
    }

    private fun openChatsScreen() {
        router.openChatsScreen()
    }

    /**
     * Like the other open methods, this only forwards to the router and keeps no navigation state
     * of its own.
     */
    private fun openCallQueueScreen() {
        router.openCallQueueScreen()
    }

    private fun openRecordingScreen() {
        router.openRecordingScreen()
    }
}
