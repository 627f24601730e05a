/*
 * Reacts to media-button broadcasts: a key-down of the headset hook or play/pause key ends the
 * active call if there is one, and otherwise answers the first call in the call manager's list.
 * Other actions, key-up events and other keys are ignored. The call manager is looked up through
 * ServiceManager on each press.
 */
package com.dortevik.android.asl.managers.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.utils.ASLog

/**
 * Handles the headset (media) button during calls: a press answers the ringing call, or ends the
 * call in progress.
 */
class MediaButtonIntentReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_MEDIA_BUTTON != intent.action) return
        @Suppress("DEPRECATION")
        val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return
        // Each press arrives as a down and an up event, so acting on the down only keeps one press
        // from ending or answering twice.
        if (event.action != KeyEvent.ACTION_DOWN) return
        when (event.keyCode) {
            KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> onHeadsetButton()
        }
    }

    private fun onHeadsetButton() {
        val callManager = ServiceManager.getInstance().getManager("call") as? ICallManager ?: return
        val activeCall = callManager.activeCall
        if (activeCall != null) {
            ASLog.d("$LOG_TAG headset button: end the call in progress")
            callManager.endCall(activeCall.callId)
        } else {
            callManager.calls.firstOrNull()?.let {
                ASLog.d("$LOG_TAG headset button: answer the ringing call")
                callManager.pickUp(it.callId)
            }
        }
    }

    private companion object {
        const val LOG_TAG = "MediaButtonIntentReceiver:"
    }
}
