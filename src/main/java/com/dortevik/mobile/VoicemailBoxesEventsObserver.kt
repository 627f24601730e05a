package com.dortevik.mobile

import android.content.Context
import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.voicemails.domain.VoicemailsBoxesInteractor
import com.dortevik.android.asl.voicemails.domain.models.BoxesEvents
import com.dortevik.mobile.notifications.NotificationsController
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Watches the voicemail boxes of the account and removes the unread-voicemail notification of
 * each box that goes away, so no notification points at a box the user can no longer open.
 */
object VoicemailBoxesEventsObserver {

    private const val LOG_TAG = "VoicemailBoxesEventsObserver: "

    private var job: Job? = null

    /**
     * Starts watching the voicemails manager in use now. A call while watching cancels the earlier
     * watch and starts anew: the app's managers are released and made again (the custom servers, a
     * sign-out), and the earlier watch would still hear the released manager.
     */
    fun observe(context: Context) {
        job?.cancel()
        val appContext = context.applicationContext
        job = BaseApp.app.externalCoroutineScope.launch {
            VoicemailsBoxesInteractor().getVoicemailsBoxesEvents().collect { event ->
                if (event is BoxesEvents.BoxesWereRemoved) {
                    event.removedBoxes.forEach { box ->
                        ASLog.d("$LOG_TAG box ${box.vmBoxId} removed, cancel its notification")
                        NotificationsController.cancelUnreadVoicemailsNotification(appContext, box.vmBoxId)
                    }
                }
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
