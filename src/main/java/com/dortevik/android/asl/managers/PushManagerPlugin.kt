/*
 * Routes messaging push messages once the list of messaging boxes is known. Pushes are queued in
 * MessagingPushAccumulator; a push arriving while no fetch is pending starts an IO coroutine that
 * fetches box preferences, and later pushes only join the queue until onBoxesReceived drains it.
 * Pushes whose local number matches a box go to process, which hands them to the messaging manager
 * either as a sync for the current account's number or as a notification. Unmatched numbers
 * trigger a box preference update, and managers are looked up from ServiceManager on every access.
 */
package com.dortevik.android.asl.managers

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
import com.dortevik.android.asl.push.models.BasePushMessageModel
import com.dortevik.android.asl.push.models.MessagingNotificationPushModel
import com.dortevik.android.asl.utils.ContactUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class PushManagerPlugin {
	private val pushAccumulator = MessagingPushAccumulator()
	/**
	 * SupervisorJob keeps one failed fetch from cancelling the scope for later pushes.
	 */
	private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
	/**
	 * Holds the latest fetch so the next one can wait for it to finish before starting.
	 */
	internal var getBoxesJob: Job? = null

	private val serviceManager: ServiceManager
		get() = ServiceManager.getInstance()

	private val messagingManager: IMessagingManager
		get() = serviceManager.getManager("messaging_manager") as IMessagingManager

	private val accountManager: IAccountManager
		get() = serviceManager.getManager("account") as IAccountManager

	internal val messagingSettingsManager: IMessagingSettingsManager
		get() = serviceManager.getManagerV2("messaging_setting_manager") as IMessagingSettingsManager

	private val currentDid: String?
		get() = accountManager.currentAccount?.messagingDID

	fun handleMessagingPush(push: BasePushMessageModel) {
		pushAccumulator.handle(push)
	}

	fun onCleared() {
		coroutineScope.cancel()
	}

	/**
	 * A push for the current number takes the sync path even if it is a notification model; other
	 * numbers reach processNotificationMessage only when notifications are enabled for that
	 * number.
	 */
	private fun process(push: BasePushMessageModel) {
		if (isPushForCurrentDid(push)) {
			messagingManager.processMessagingPush(push.timestamp)
		} else if (push is MessagingNotificationPushModel) {
			if (messagingSettingsManager.isEnabledNotificationFor(push.localNumber)) {
				messagingManager.processNotificationMessage(push)
			}
		}
	}

	private fun isPushForCurrentDid(pushModel: BasePushMessageModel) =
		ContactUtils.compareNumbers(currentDid, pushModel.localNumber)

	inner class MessagingPushAccumulator {
		private val pushQueue = mutableListOf<BasePushMessageModel>()
		// True from the moment a fetch is launched until onBoxesReceived runs; while true, handle
		// only queues.
		private var isInProgress = false

		@Synchronized
		fun handle(push: BasePushMessageModel) {
			pushQueue.add(push)
			if (isInProgress) {
				return
			}
			isInProgress = true

			// Waits for a running box request before starting a new one
			coroutineScope.launch {
				getBoxesJob?.join()
				// The inner launch is a child of the outer coroutine; on failure the cached data
				// is used, which may be null.
				getBoxesJob = launch {
					when (val result = messagingSettingsManager.getBoxPreferences()) {
						is Result.Success -> onBoxesReceived(result.data)
						is Result.Failure -> onBoxesReceived(result.cachedData)
					}
				}
			}
		}

		@Synchronized
		internal fun onBoxesReceived(boxes: List<@JvmSuppressWildcards MessagingBoxDomainModel>?) {
			isInProgress = false
			// On null or empty boxes the queue is kept, so those pushes wait for the fetch that a
			// later push starts.
			if (boxes.isNullOrEmpty()) {
				return
			}
			var hasUnassignedNumber = false
			// For example, with boxes for numbers A and B and queued pushes for A, C and B, the
			// pushes for A and B go to process and C sets hasUnassignedNumber; all three leave the
			// queue.
			pushQueue.forEach {
				if (isPushForAssignedBox(boxes, it.localNumber)) {
					process(it)
				} else {
					hasUnassignedNumber = true
				}
			}
			pushQueue.clear()

			if (hasUnassignedNumber) {
				messagingSettingsManager.updateBoxPreferences()
			}
		}

		private fun isPushForAssignedBox(
			boxes: List<MessagingBoxDomainModel>,
			pushLocalNumber: String?
		) = boxes.any {
			ContactUtils.compareNumbers(
				it.number,
				pushLocalNumber
			)
		}
	}
}
