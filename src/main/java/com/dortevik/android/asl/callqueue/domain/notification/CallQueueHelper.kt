/*
 * Asks the call queue manager, on a background IO coroutine, to update the login-enabled setting
 * for the signed-in account's id. Nothing happens when there is no current account or it has no
 * id.
 */
package com.dortevik.android.asl.callqueue.domain.notification

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.callqueue.domain.CallQueueManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private val coroutineScope = CoroutineScope(Dispatchers.IO)

class CallQueueHelper {

	// These getters look up the managers from ServiceManager on every access instead of caching
	// them.
	private val callQueueManager: CallQueueManager
		get() = ServiceManager.getInstance()
			.getManagerV2("call_queue_manager") as CallQueueManager

	private val accountManager: IAccountManager
		get() = ServiceManager.getInstance().getManager("account") as IAccountManager

	private val currentAccount: AccountModel?
		get() = accountManager.currentAccount

	fun updateCallQueueLoginEnabled() {
		coroutineScope.launch { currentAccount?.let { it.accountId?.let { callQueueManager.updateLoginEnabled(it) } } }
	}
}
