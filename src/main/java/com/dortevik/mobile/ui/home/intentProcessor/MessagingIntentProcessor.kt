package com.dortevik.mobile.ui.home.intentProcessor

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.ThreadIdentifierFactory
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.DidsWithStatus
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.mobile.ui.messaging.MessagingNotificationController

@Suppress("DEPRECATION")
class MessagingIntentProcessor {

    private val serviceManager = ServiceManager.getInstance()

    /**
     * Managers are fetched from ServiceManager on every access, never cached here.
     */
    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val messagingSettingsManager: IMessagingSettingsManager
        get() = serviceManager.getManagerV2("messaging_setting_manager") as IMessagingSettingsManager

    val messagingManager: IMessagingManager
        get() = serviceManager.getManager("messaging_manager") as IMessagingManager

    val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    private val currentDid: String?
        get() = currentAccount?.messagingDID

    /**
     * Method processes messaging intent and decides what actions we need to process:
     * 1) If no box can be resolved from the intent, all messaging notifications are cancelled and the messaging screen is shown;
     * 2) If we received data with a valid boxId, we need to check whether it is the current DID or not;
     * 3) If the box is not the current one, its DID is saved as the messaging DID;
     * If we have contactNumbers, the thread is shown, otherwise the messaging screen;
     *
     * @param notificationBoxId ID of the box that was processed in the notification
     * @param contactNumbers    Contact numbers
     * @return Type of processing
     */
    fun checkAndProcessIntentAction(
        notificationBoxId: String?,
        contactNumbers: List<@JvmSuppressWildcards String>?
    ): ProcessingType {
        var processingType = ProcessingType.MESSAGING
        val boxInfo = getBoxInfo(notificationBoxId)
        // No resolvable box: all messaging notifications are cleared and the messaging screen is
        // shown.
        if (boxInfo == null) { cancelAllNotifications(); return processingType
        }

        val currentlySelected = isCurrentlySelectedBox(boxInfo.boxNumber)
        // Without contact numbers only this box's notifications are cleared, and the result stays
        // MESSAGING.
        if (contactNumbers == null || contactNumbers.isEmpty()) {
            cancelBoxNotifications(boxInfo.boxId)
            if (!currentlySelected) {
                saveMessagingDid(boxInfo.boxNumber)
            }
            return processingType
        }

        // If the box is already selected but its DIDs have not loaded, the result stays MESSAGING.
        // The thread's notifications are still cancelled below.
        if (currentlySelected) {
            // The box is already selected; the thread is only shown once the DIDs are loaded
            if (isBoxesLoaded()) {
                processingType = ProcessingType.THREAD
            }
        } else {
            // Switching to another box saves its DID and yields THREAD, whatever the DID load
            // status is.
            saveMessagingDid(boxInfo.boxNumber)
            processingType = ProcessingType.THREAD
        }
        // toSet drops duplicate numbers before the thread identifier is built.
        val thread = ThreadIdentifierFactory.create(contactNumbers.toSet())
        MessagingNotificationController.getInstance()
            .cancelMessagingNotifications(thread.id, boxInfo.boxId)
        return processingType
    }

    /**
     * Resolves the box number for the given boxId, or, if no boxId is given,
     * the box of the current DID. Returns null if either part is unknown.
     */
    private fun getBoxInfo(boxId: String?): BoxInfo? {
        // A given boxId is kept as is and only its number is looked up. Without one, both come
        // from the current DID, and null is returned if there is no DID.
        var validBoxId: String? = boxId
        val boxNumber: String? = if (boxId != null) {
            messagingSettingsManager.getDidByBoxId(boxId)
        } else {
            currentDid?.also { validBoxId = messagingSettingsManager.getBoxIdByDid(it) }
        }
        return if (validBoxId == null || boxNumber == null) {
            null
        } else BoxInfo(validBoxId!!, boxNumber)
    }

    private fun isCurrentlySelectedBox(number: String?): Boolean {
        return ContactUtils.compareNumbers(currentDid, number)
    }

    private fun isBoxesLoaded(): Boolean {
        val account = currentAccount
        return account != null && account.didStatus == DidsWithStatus.DidStatus.SUCCESS
    }

    private fun saveMessagingDid(number: String) {
        messagingManager.setupDIDNumber(number)
        // Saving a DID here also clears the DIDs-changed notification.
        MessagingNotificationController.getInstance().cancelDidsChangedNotification()
    }

    private fun cancelAllNotifications() {
        MessagingNotificationController.getInstance().cancelAllMessagingNotifications()
    }

    private fun cancelBoxNotifications(boxId: String) {
        MessagingNotificationController.getInstance().cancelMessagingNotificationsForBox(boxId)
    }

    enum class ProcessingType {
        MESSAGING, THREAD
    }
}
