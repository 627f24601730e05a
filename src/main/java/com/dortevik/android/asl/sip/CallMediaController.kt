/*
 * Picks the audio output when a call begins, based on the call's type. It keeps no state and
 * fetches the media manager registered under "audio" in ServiceManager each time.
 */
package com.dortevik.android.asl.sip

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.audio.IMediaManager
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.callmanager.CallType

class CallMediaController {

    /**
     * The unchecked cast throws ClassCastException if the "audio" manager is not an IMediaManager.
     */
    private fun getMediaManager(): IMediaManager {
        return ServiceManager.getInstance().getManager("audio") as IMediaManager
    }

    fun newCallStarted(callInfoContainer: CallInfoContaiter) {
        ASLog.d(LOG_TAG + "newCallStarted: callId = " + callInfoContainer.callId)
        // Incoming calls start with no media output; otherwise the current output is kept
        getMediaManager().setMediaOutput(if (callInfoContainer.callInfo.callType == CallType.INCOMING) IMediaManager.MediaOutput.OUTPUT_NONE else getMediaManager().activeMediaOutputFlow.value)
    }

    companion object {
        private const val LOG_TAG = "CallMediaController: "
    }
}
