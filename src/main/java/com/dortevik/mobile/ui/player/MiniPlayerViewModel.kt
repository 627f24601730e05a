/*
 * Drives the mini player by mirroring the shared PlayerController's content into playerContent
 * whenever playerViewFlow emits, and by forwarding speed, close and play/pause taps to the shared
 * PlayerWrapper. From construction it also collects the call manager's session flow and closes the
 * player once an actual call exists while the player is not expanded. Play/pause is refused with
 * showActiveCallEvent while either active-call check holds. The GSM check only counts after
 * onPhonePermission(true).
 */
package com.dortevik.mobile.ui.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.call.CallSessionsInfo
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.sip.isActualCallsExists
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.ui.base.media.PlayingState
import com.dortevik.mobile.ui.base.media.player.PlayerWrapper
import com.dortevik.mobile.viewmodelutils.notify
import com.dortevik.mobile.viewmodelutils.postValue
import com.dortevik.mobile.viewmodelutils.set
import kotlinx.coroutines.launch

class MiniPlayerViewModel : ViewModel() {
    val playerWrapper: PlayerWrapper = PlayerController.playerWrapper
    val showExpandedPlayerEvent = SingleLiveEvent<PlayerContent>()
    val showActiveCallEvent = SingleLiveEvent<Unit>()
    val playerContent: LiveData<PlayerContent?> = MutableLiveData()
    /**
     * Looked up from ServiceManager on every access, not cached; the cast throws if the "call"
     * manager is not an ICallManager.
     */
    private val callManager: ICallManager
        get() = ServiceManager.getInstance().getManager("call") as ICallManager

    fun onPlaybackSpeedClicked() {
        // togglePlaybackSpeed returns the new speed, which is posted so playbackSpeed observers
        // update.
        playerWrapper.playbackSpeed.postValue(playerWrapper.togglePlaybackSpeed())
    }

    fun close() {
        PlayerController.close()
    }

    /**
     * Stays false until the view reports the permission result, so GSM calls are ignored until
     * then.
     */
    private var isPhonePermissionGranted = false

    fun onPhonePermission(isGranted: Boolean) {
        isPhonePermissionGranted = isGranted
    }

    private val isActiveGsmCall: Boolean
        private get() {
            if (isPhonePermissionGranted) {
                return callManager.isActiveGSMCall
            }
            return false
        }

    fun onPlayPauseClicked() {
        // An active call blocks both starting and pausing; the view is told through the one-shot
        // event instead.
        if (isActiveGsmCall || callManager.isActiveOomaCall) {
            notify(showActiveCallEvent)
        } else {
            // Any other state, including a null value, leads to pausing.
            if (playerWrapper.playingState.value == PlayingState.STOPPED) {
                playerWrapper.startPlayback()
            } else {
                playerWrapper.pausePlayback()
            }
        }
    }

    fun showExpandedPlayer() {
        val content = PlayerController.playerContent
        // With no loaded content, no event is emitted.
        if (content != null) {
            set(
                showExpandedPlayerEvent,
                content
            )
        }
    }

    private fun subscribeToCallState() {
        ASLog.d("MiniPlayerViewModel subscribeToCallState")
        // Collection lasts until the ViewModel is cleared, because it runs in viewModelScope.
        viewModelScope.launch {
            callManager.callSessionsFlow.collect { value: CallSessionsInfo ->
                processNewCallStateInfo(value)
            }
        }
    }

    // Closes the mini player when a real call appears, unless the player is expanded
    private fun processNewCallStateInfo(callSessionsInfo: CallSessionsInfo) {
        val isActualCallExists = callSessionsInfo.calls.isActualCallsExists()
        val isNoFullScreenMode =
            PlayerController.state != PlayerController.STATE.EXPANDED
        if (isActualCallExists && isNoFullScreenMode) {
            close()
        }
    }

    companion object {
        private const val LOG_TAG = "MiniPlayerViewModel"
    }

    init {
        viewModelScope.launch {
            // The emitted value is ignored; the current PlayerController.playerContent, possibly
            // null, is read on each emission.
            PlayerController.playerViewFlow.collect {
                set(playerContent, PlayerController.playerContent)
            }
        }
        // Called after the content collector is launched, so both collectors share viewModelScope.
        subscribeToCallState()
    }
}
