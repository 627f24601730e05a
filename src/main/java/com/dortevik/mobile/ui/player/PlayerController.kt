/*
 * Holds the app-wide state of an audio player for voicemails and recordings, and tells views about
 * it. The expand, minimize and close calls update the state and publish it through a state flow.
 * Views subscribe to that flow to show the mini player only while the state is MINIMIZED. The
 * object also listens on the event bus for phone and app calls, pausing playback and logging when
 * audio is interrupted.
 */
package com.dortevik.mobile.ui.player

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import com.dortevik.android.asl.events.AllCallsDisconnected
import com.dortevik.android.asl.events.GsmCallEvent
import com.dortevik.android.asl.events.OomaCallStartedEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.recordings.domain.models.RecordingWithContactDomainModel
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.registerBusSubscriber
import com.dortevik.android.asl.voicemails.domain.models.VoicemailDomainModel
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.base.media.player.PlayerWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object PlayerController {

    enum class STATE {
        CLOSED, MINIMIZED, EXPANDED
    }

    private const val LOG_TAG = "PlayerController"

    /**
     * Flow emissions are launched here on the main dispatcher, which runs them at once when the
     * caller is already on the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main.immediate)
    var playerContent: PlayerContent? = null

    val playerWrapper = PlayerWrapper()
    val playerViewFlow = MutableStateFlow(STATE.CLOSED)

    /**
     * setState assigns this field synchronously, so reads right after a call see the new value
     * even if the flow emission is dispatched later.
     */
    var state : STATE = STATE.CLOSED
        private set

    /**
     * Registering in init means bus events are received from the first access of the object
     * onward.
     */
    init {
        registerBusSubscriber(this)
    }

    private fun getServiceManager(): ServiceManager {
        return ServiceManager.getInstance()
    }

    private fun getLoggerManager(): ILoggerManager {
        return getServiceManager().getManager("logger") as ILoggerManager
    }

    private fun setState(value: STATE) {
        state = value
        // A MutableStateFlow drops an emission equal to its current value, so setting the same
        // state twice does not notify collectors again.
        coroutineScope.launch {
            playerViewFlow.emit(value)
        }
    }

    /**
     * Collection lasts until the given scope is cancelled, and the flow replays its current value,
     * so the view's visibility is set as soon as collection starts.
     */
    fun subscribeToMiniPlayer(scope: LifecycleCoroutineScope, playerView: View) {
        scope.launch {
            playerViewFlow.collect {
                ASLog.d("$LOG_TAG The player state is $it.")
                when (it) {
                    STATE.MINIMIZED -> playerView.visibility = View.VISIBLE
                    else -> playerView.visibility = View.GONE
                }
            }
        }
    }

    fun close() {
        // Repeated close calls skip clearing the wrapper and the content once the player is
        // already CLOSED.
        if (state != STATE.CLOSED) {
            clear()
            setState(STATE.CLOSED)
        }
    }

    fun minimize() {
        setState(STATE.MINIMIZED)
    }

    private fun clear() {
        playerWrapper.clear()
        playerContent = null
    }

    private fun expand() {
        setState(STATE.EXPANDED)
    }

    fun expand(voicemailToPlay: VoicemailDomainModel) {
        // The content is assigned before EXPANDED is published.
        playerContent = PlayerContent.PlayerVoicemailContent(voicemailToPlay)
        expand()
    }

    fun expand(recording: RecordingWithContactDomainModel) {
        playerContent = PlayerContent.PlayerRecordingContent(recording)
        expand()
    }

    fun setPlayerContainerVisibility(fragment: Fragment, isVisible : Boolean){
        val slidingPanel: View? = fragment.activity?.findViewById(R.id.slidingPanel)

        if (isVisible) {
            slidingPanel?.visibility = View.VISIBLE
        } else {
            slidingPanel?.visibility = View.GONE
        }
    }

    /**
     * With true, returns the wrapper's max or 0 if unset. With false, the wrapper is cleared and 0
     * is returned.
     */
    fun getDuration(withOldProgress: Boolean) : Long {
        var duration = 0L
        if (withOldProgress) {
            duration = playerWrapper.max.value ?: 0
        } else {
            playerWrapper.clear()
        }
        return duration
    }

    //region Audio interruption

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onGsmCallEvent(event: GsmCallEvent) = when (event.gsmCallState) {
        GsmCallEvent.GsmCallState.ARRIVED -> onIncomingCallArrived() // PAUSE ONLY
        GsmCallEvent.GsmCallState.ENDED -> logClAudioInterrupted() // STOP ONLY
        else -> {
            //Ignore all other cases
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onAllCallsDisconnectedEvent(event: AllCallsDisconnected) = logClAudioInterrupted() // STOP ONLY

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onOomaCallStartedEvent(event: OomaCallStartedEvent) = onIncomingCallArrived() // PAUSE ONLY

    private fun onIncomingCallArrived() {
        // The interruption start is logged only when playback was active, but a pause is requested
        // in every case.
        if (playerWrapper.isPlaying()) {
            getLoggerManager().logCSLEventSystemAudioIntStart()
        }
        playerWrapper.pausePlayback()
    }

    private fun logClAudioInterrupted() = getLoggerManager().logCSLEventSystemAudioIntStop()

    //endregion
}
