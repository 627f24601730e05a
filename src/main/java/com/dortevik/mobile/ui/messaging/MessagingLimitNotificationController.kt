/*
 * Turns messaging-limit events into system notifications. The shared instance from getInstance
 * starts a coroutine in initialize that collects limitReachedFlow and passes each emitted limit to
 * processLimitReachedEvent. clear cancels that collection. Each limit's name and description
 * become the notification's title and text.
 */
package com.dortevik.mobile.ui.messaging

import android.content.Context
import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.messaging.limits.domain.manager.MessagingLimitsManager
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitDomainModel
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.notifications.NotificationsController
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.getDescription
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.getLimitName
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.getText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MessagingLimitNotificationController {

    private var collectLimitsJob: Job? = null

    fun initialize(coroutineScope: CoroutineScope) {
        // Cancelling any earlier job first leaves just one collector running, so calling
        // initialize twice does not show each event twice.
        collectLimitsJob?.cancel()
        collectLimitsJob = coroutineScope.launch {
            // The manager is looked up inside the coroutine, so a failed cast ends that job rather
            // than the initialize call.
            val messagingLimitsManager = ServiceManager.getInstance()
                .getManagerV2("messaging_limits_manager") as MessagingLimitsManager
            ASLog.d(LOG_TAG + " initialize: start collecting limits")
            messagingLimitsManager.limitReachedFlow.collect {
                processLimitReachedEvent(it)
            }
        }
    }

    fun clear() {
        ASLog.d(LOG_TAG + " clear: stop collecting limits")
        // With no running job, clear only logs.
        collectLimitsJob?.let {
            it.cancel()
            collectLimitsJob = null
        }
    }

    internal fun processLimitReachedEvent(reachedLimit: MessagingLimitDomainModel) {
        // Without an application context the event is dropped and nothing is shown.
        val context: Context = BaseApp.app.applicationContext ?: return
        val title = reachedLimit.getLimitName().getText(context)
        val description = reachedLimit.getDescription().getText(context)
        // Each limit type has one fixed id, so a second MESSAGES event reuses 447. With no else
        // branch, a new MessagingLimitType value must get an id here before this compiles.
        val notificationId = when (reachedLimit.type) {
            MessagingLimitType.MESSAGES -> 447
            MessagingLimitType.STORAGE -> 446
        }
        ASLog.d(
            LOG_TAG + " reached limit = $reachedLimit, " +
                    "show limit notification, notificationId = $notificationId"
        )
        NotificationsController.showMessagingLimitNotification(context, notificationId, title, description)
    }

    companion object {

        private const val LOG_TAG = "MessagingLimitNotificationController:"

        private var mInstance: MessagingLimitNotificationController? = null

        @JvmStatic
        fun getInstance(): MessagingLimitNotificationController {
            // The instance is created on the first call and reused after that.
            if (mInstance == null) {
                mInstance = MessagingLimitNotificationController()
            }
            return mInstance!!
        }
    }

}
