/*
 * Turns the messaging manager's callback calls for bulk campaigns (send, list, per-recipient
 * delivery status, delete) into suspend functions, and substitutes an IncorrectDataError failure
 * whenever the callback delivers null. It also exposes the bulk manager's campaign list as a flow
 * that depends on a feature toggle. For the current account, it stores whether to show a
 * failed-bulk-message error. Managers are looked up from ServiceManager by string key on each use.
 * The one exception is the campaign flow, which is captured once at construction.
 * checkBulkFailedMessages compares the manager's last failure time with the stored time and, on a
 * newer failure, persists it through updateBulkFailedMessageData.
 */
package com.dortevik.android.asl.messaging.bulk.domain

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.messaging.bulk.domain.model.BulkDomainModel
import com.dortevik.android.asl.messaging.bulk.domain.model.RecipientDeliveryStatus
import com.dortevik.android.asl.models.AccountModel
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.suspendCoroutine
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.messaging.bulk.domain.model.MessagingBulkState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class BulkMessagesInteractor {

    private val serviceManager = ServiceManager.getInstance()

    private fun getPreferenceManager(): IPreferenceManager {
        return serviceManager.getManager("preference") as IPreferenceManager
    }

    private fun getMessagingManager(): IMessagingManager {
        return serviceManager.getManager("messaging_manager") as IMessagingManager
    }

    private fun getBulkMessagesManager(): BulkMessagesManager {
        return serviceManager.getManagerV2("bulk_manager") as BulkMessagesManager
    }

    private fun getAccountManager(): IAccountManager {
        return serviceManager.getManager("account") as IAccountManager
    }

    private fun getCurrentAccount(): AccountModel? {
        return getAccountManager().currentAccount
    }

    suspend fun sendBulkMessage(remoteNumbers: List<String>, text: String, delaySec: Long? = null): Result<String> {
        // The continuation is handed to the manager as its callback, so this call returns only
        // once that continuation is resumed.
        val result: Result<String>? = suspendCoroutine {
            getMessagingManager().bulkSend(remoteNumbers, text, null, delaySec, it)
        }
        // On success with a non-null campaign id, the function waits for a second round trip
        // before returning. The outcome of that second call never changes the returned result.
        result?.apply {
            when (this) {
                is Result.Success -> {
                    // Refresh the newly created campaign; its result is not used here
                    this.data?.let { campaignId ->
                        suspendCoroutine<Any?> { getMessagingManager().getBulkCampaign(campaignId, it) }
                    }
                }
                else -> {}
            }
        }
        // A null delivered to the continuation becomes a failure, so callers always receive a
        // non-null Result.
        return result ?: Result.Failure(Error.IncorrectDataError, null)
    }

    suspend fun getBulkMessages(): Result<List<BulkDomainModel>> {
        val result: Result<List<BulkDomainModel>>? = suspendCoroutine {
            getMessagingManager().getBulkCampaigns(it)
        }
        return result ?: Result.Failure(Error.IncorrectDataError, null)
    }

    suspend fun getRecipientsDeliveryStatus(bulkCampaignId: String): Result<List<RecipientDeliveryStatus>> {
        val result: Result<List<RecipientDeliveryStatus>>? = suspendCoroutine {
            getMessagingManager().getRecipientsDeliveryStatus(bulkCampaignId, it)
        }
        return result ?: Result.Failure(Error.IncorrectDataError, null)
    }

    /**
     * Initialized when the interactor is constructed, so the bulk manager must already be
     * registered under this key at that point. This instance keeps following that manager's flow.
     */
    val bulkMessages: StateFlow<List<BulkDomainModel>> = getBulkMessagesManager().getBulkMessagesFlow()

    fun isMessagingBulkFeatureEnabled(): Boolean = Feature.BULK_MESSAGES.isEnabled

    /**
     * FeatureNotAvailable while the feature is off; otherwise every list of campaigns held by the
     * manager.
     */
    fun getBulkMessagesState(): Flow<MessagingBulkState> =
        if (isMessagingBulkFeatureEnabled()) {
            // The toggle is read once, when this method is called. A flow already returned does
            // not switch to FeatureNotAvailable if the feature is later turned off.
            bulkMessages.map { MessagingBulkState.BulkMessages(it) }
        } else {
            flowOf(MessagingBulkState.FeatureNotAvailable)
        }

    suspend fun deleteThread(campaignId: String): Result<Boolean> {
        val result: Result<Boolean>? = suspendCoroutine {
            getMessagingManager().deleteBulkCampaign(campaignId, it)
        }
        return result ?: Result.Failure(Error.IncorrectDataError, null)
    }

    /**
     * Does nothing without a current account. The time and the flag are written between
     * startBatchMode and endBatchMode. If the manager has no failure time, 0 is stored, so any
     * later failure counts as newer.
     */
    fun updateBulkFailedMessageData(isShow: Boolean) {
        getCurrentAccount()?.let { account ->
            getPreferenceManager().apply {
                startBatchMode()
                putLong(
                    preferenceKeyForMsgBox(account, LAST_FAILED_BULK_MESSAGE_TIME),
                    getBulkMessagesManager().getLastFailedMessageTime() ?: 0L
                )
                putBoolean(preferenceKeyForMsgBox(account, NEED_SHOW_BULK_MESSAGE_ERROR), isShow)
                endBatchMode()
            }
        }
    }

    /**
     * If the stored flag is already true, it is returned without comparing times. Example: stored
     * time 1000, manager time 1500, flag false gives true, and persists 1500 and true. If the
     * manager has no failure time, the result is false. Once set, the flag stays true until
     * updateBulkFailedMessageData(false) is called.
     */
    fun checkBulkFailedMessages(): Boolean {
        var isNeedToShowMessage = false
        getCurrentAccount()?.let { account ->
            isNeedToShowMessage = getPreferenceManager().getBoolean(preferenceKeyForMsgBox(account, NEED_SHOW_BULK_MESSAGE_ERROR), false)
            val latestPrefFailedMsgTime = getPreferenceManager().getLong(preferenceKeyForMsgBox(account, LAST_FAILED_BULK_MESSAGE_TIME), 0)
            val latestFailedMessagesTime = getBulkMessagesManager().getLastFailedMessageTime()
            if (!isNeedToShowMessage) {
                latestFailedMessagesTime?.let { timeFailedMsg ->
                    if (timeFailedMsg > latestPrefFailedMsgTime) {
                        isNeedToShowMessage = true
                        updateBulkFailedMessageData(true)
                    }
                }
            }
        }
        return isNeedToShowMessage
    }

    private fun preferenceKeyForMsgBox(account: AccountModel, key: String): String {
        // Keys are scoped by both account id and messaging DID, so each combination keeps its own
        // flag and time.
        return "${account.accountId}_${account.messagingDID}_${key}"
    }

    companion object {
        private const val LAST_FAILED_BULK_MESSAGE_TIME = "key_last_failed_bulk_message_time"
        private const val NEED_SHOW_BULK_MESSAGE_ERROR = "key_need_show_bulk_message_error"
    }
}
