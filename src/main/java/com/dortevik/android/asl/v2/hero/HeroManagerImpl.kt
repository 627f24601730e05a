/*
 * Refreshes the current account's users and devices through a repository and through managers
 * looked up in the ServiceManager registry. The users update runs the repository call in a new IO
 * coroutine. It then syncs the owner's do-not-disturb flag into account preferences and asks
 * presence to refresh DND. Both updates do nothing when no account is current.
 */
package com.dortevik.android.asl.v2.hero

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.devices.managers.DevicesManager
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.userpresence.manager.UserPresenceManager
import com.dortevik.android.asl.users.UsersRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HeroManagerImpl : HeroManager {

    /**
     * The repository is held for the lifetime of this manager, while the other collaborators are
     * fetched from the registry on every access through the getters below.
     */
    private val usersRepository = UsersRepository()

    override fun onCleared() {

    }

    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val userPresenceManager: UserPresenceManager
        get() = serviceManager.getManagerV2("mattermost_user_manager") as UserPresenceManager

    private val devicesManager: DevicesManager
        get() = serviceManager.getManagerV2("devices") as DevicesManager

    private val accountPreferencesManager: IAccountPreferencesManager
        get() = serviceManager.getManager("account_prefs") as IAccountPreferencesManager

    private val currentAccount: AccountModel?
            get() = accountManager.currentAccount

    override suspend fun updateUsersByRevisions() {
        // The account is read once, so the whole update uses the same id, login and owner even if
        // the current account changes meanwhile.
        val account = currentAccount ?: return

        // The work runs in a fresh scope not tied to the caller, so this suspend function returns
        // before the update finishes, and failures are not reported back to the caller.
        CoroutineScope(Dispatchers.IO).launch {
            val result = usersRepository.updateUsersByRevisions(
                account.accountId,
                account.login
            )

            if (result is Result.Success) {
                // Only the owner's record matters here, and a null list or a missing owner skips
                // the DND sync.
                result.data
                    ?.find { it.userId == account.ownerId }
                    ?.let { ownerModel ->
                        if (ownerModel.doNotDisturb != account.dndState.enabled) {
                            accountPreferencesManager.updateDndMode(ownerModel.doNotDisturb, account)
                        }
                    }
                // This runs after every successful update, whether or not the DND preference
                // changed.
                userPresenceManager.forceDndUpdate()
            }
        }
    }

    override suspend fun updateDevicesByRevisions() {
        val account = currentAccount ?: return

        // The call is delegated with the account resolved above, and no result is checked here.
        devicesManager.updateDevicesByRevisions(account)
    }
}
