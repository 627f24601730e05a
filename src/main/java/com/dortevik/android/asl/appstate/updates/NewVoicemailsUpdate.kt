/*
 * Update step that, for the current account, loads voicemail boxes and then fetches all boxes for
 * that account on a background coroutine.
 */
package com.dortevik.android.asl.appstate.updates

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.Update
import com.dortevik.android.asl.voicemails.domain.manager.VoicemailsManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loads the voicemail boxes of the current account
 */
internal class NewVoicemailsUpdate : Update {

    // coroutine scope keeps the voicemail requests execute in background outside the UI thread.
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    override fun execute() {
        (ServiceManager.getInstance().getManagerV2("voicemails_manager") as VoicemailsManager).apply {
            val account = (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount
            // If the account is null or any of its properties is missing or empty, the step
            // returns early and launches no work.
            val accountProperties = account.getAccountProperties() ?: return

            // launch returns at once, so execute finishes before any loading does, and later calls
            // may run concurrently on the same scope.
            coroutineScope.launch {
                loadBoxes(
                    accountLogin = accountProperties.login,
                    extension = accountProperties.extension,
                    accountId = accountProperties.accountId,
                    ownerId = accountProperties.ownerId
                )
                // This runs in the same coroutine after loadBoxes returns, using the same account
                // id.
                getAllVmBoxesForAccount(accountId = accountProperties.accountId)
            }
        }
    }
}
