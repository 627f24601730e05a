/*
 * Reacts to a voicemail push by comparing the matching box's new-message count before and after a
 * reload from the voicemails manager, and posts a counter notification only when that count grew.
 * The account and notification managers come from ServiceManager through getters, so they are
 * looked up again on every access. updateVoicemailCountersAndNotification blocks its calling
 * thread with runBlocking for both the local read and the reload. requestBoxes starts a reload on
 * the shared IO-dispatcher scope and does not wait for it.
 */
package com.dortevik.android.asl.voicemails.domain.notification

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.generateAccountSipName
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IUserNotificationManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.voicemails.domain.manager.VoicemailsManager
import com.dortevik.android.asl.voicemails.domain.models.VmBoxType
import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class VoicemailsNotificationHelper {

    private val voicemailsManager: VoicemailsManager
    private val coroutineScope: CoroutineScope
    private val accountManager: IAccountManager
        get() = ServiceManager.getInstance().getManager("account") as IAccountManager
    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    init {
        voicemailsManager = ServiceManager.getInstance().getManagerV2("voicemails_manager") as VoicemailsManager
        coroutineScope = CoroutineScope(Dispatchers.IO)
    }

    fun updateVoicemailCountersAndNotification(pushNumber: String?) {
        // With a null or empty push number there is nothing to match, so no manager call is made.
        if (pushNumber.isNullOrEmpty()) return

        // Without properties for the current account there is no login or extension to query.
        val accountProperties = currentAccount.getAccountProperties() ?: return
        // The stored boxes, read before the reload, give the baseline new-message counts.
        val currentBoxes: List<VmBoxesDomainModel> = runBlocking {
            voicemailsManager.getLocalVmBoxes(accountProperties.login, accountProperties.extension)
        }
        // If the pushed box is not known locally, the method returns before any network load.
        val currentBox = findBoxByPushNumber(pushNumber, currentBoxes) ?: return

        val loadBoxesResponse = runBlocking {
            voicemailsManager.loadBoxes(
                accountProperties.login,
                accountProperties.extension,
                accountProperties.accountId,
                accountProperties.ownerId
            )
        }

        if (loadBoxesResponse is Result.Failure) return

        // The cast relies on every non-Failure result being a Success holding the box list.
        val newBoxes = (loadBoxesResponse as Result.Success<List<VmBoxesDomainModel>>).data
        if (!newBoxes.isNullOrEmpty()) {
            val newBox = findBoxByPushNumber(pushNumber, newBoxes) ?: return
            // Example: a local count of 2 and a reloaded count of 3 posts a notification with 3;
            // an equal or lower count posts nothing.
            if (currentBox.new < newBox.new) {
                notificationManager.updateVoicemailCounterNotification(
                    newBox.boxName,
                    newBox.vmBoxId,
                    newBox.new,
                    newBox.new > 0
                )
            }
        }
    }

    // A push addressed to the account's SIP name refers to the personal box.
    private fun findBoxByPushNumber(pushNumber: String?, boxes: List<VmBoxesDomainModel>): VmBoxesDomainModel? {
        return if (isItSipName(pushNumber, currentAccount)) {
            boxes.firstOrNull { it.boxType == VmBoxType.PERSONAL }
        } else {
            boxes.firstOrNull { it.vmBoxNumber == pushNumber }
        }
    }

    private fun isItSipName(number: String?, accountModel: AccountModel?): Boolean {
        // This is plain string equality, so any formatting difference sends the push to box-number
        // matching instead.
        return accountModel.generateAccountSipName() == number
    }

    private val notificationManager: IUserNotificationManager
        get() = ServiceManager.getInstance().getManager("user_notification") as IUserNotificationManager


    /**
     * Fire-and-forget reload: the result is discarded, and callers can neither await it nor see a
     * failure.
     */
    fun requestBoxes() {
        // This local value shadows the accountManager property and uses the same ServiceManager
        // lookup.
        val accountManager = ServiceManager.getInstance().getManager("account") as IAccountManager
        val accountProperties = accountManager.currentAccount.getAccountProperties()
        accountProperties?.let {  properties ->
            coroutineScope.launch {
                voicemailsManager.loadBoxes(
                    properties.login,
                    properties.extension,
                    properties.accountId,
                    properties.ownerId
                )
            }
        }
    }
}
