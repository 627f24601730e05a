/*
 * Gives home-screen code one entry point to account, login, preference, push-token, app-config and
 * extension state. Each of these is reached through a ServiceManager lookup that runs again on
 * every property access and is never cached. Creating an instance also restarts one shared
 * collector on the main dispatcher, which refreshes the extension URL for the current account each
 * time the access token flow emits. The share getters read a preference and then remove its key,
 * so each stored value is handed out once.
 */
package com.dortevik.android.asl.home

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.login.managers.AccessTokenManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.pushtoken.PushTokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class UserConfigurationInteractor {
    private val serviceManager = ServiceManager.getInstance()

    /**
     * Looked up by key and cast on every access, so the cast throws if the lookup yields null or a
     * different type.
     */
    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account")
            as IAccountManager

    private val preferenceManager: IPreferenceManager
        get() = serviceManager.getManager("preference")
            as IPreferenceManager

    private val loginManager: ILoginManager
        get() = serviceManager.getManager("login") as ILoginManager

    private val accountPreferencesManager: IAccountPreferencesManager
        get() = serviceManager.getManager("account_prefs")
            as IAccountPreferencesManager

    private val pushTokenManager: PushTokenManager
        get() = serviceManager.getManagerV2("push_token_v2")
                as PushTokenManager

    private val appConfigManager: AppConfigManager
        get() = serviceManager.getManagerV2("app_config_manager")
                as AppConfigManager

    private val accessTokenManager: AccessTokenManager
        get() = serviceManager.getManagerV2("access_token_manager")
                as AccessTokenManager

    companion object {
        /**
         * Held in the companion so that all instances share it, and only the collector started by
         * the newest instance keeps running.
         */
        private var tokenJob: Job? = null
    }

    init {
        // Refresh the extension URL whenever the access token is updated
        synchronized(UserConfigurationInteractor::class.java) {
            // Cancels the collector left by an earlier instance before launching a new one, and
            // the class-level lock stops two constructions from both launching.
            tokenJob?.cancel()
            tokenJob = CoroutineScope(Dispatchers.Main).launch {
            accessTokenManager.updateTokenFlow.collect {
                // Read at each emission, so the URL follows whichever account is current at that
                // moment, and the emission is skipped when there is none.
                val account: AccountModel? = currentAccount
                if (account != null) {
                    extensionManager.updateUrl(account)
                }
            }
            }
        }
    }

    internal val extensionManager: ExtensionManager
        get() = serviceManager.getManager("extension_manager")
            as ExtensionManager

    val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    private val appConfig: AppConfig?
        get() = appConfigManager.appConfig

    val isNeedToShowCellFlow: Boolean
        get() {
            val account: AccountModel? = currentAccount
            // False when there is no current account.
            return account?.isNeedToShowCellFlow ?: false
        }

    val isUserActive: Boolean
        get() = loginManager.isUserSessionActive()

    val isKeypadPreferenceSet: Boolean
        get() = !preferenceManager.getString("dial_action", "")
            .isNullOrEmpty()

    fun validateVoicemailSettings() {
        accountPreferencesManager.validateAndSetupDefaultPickupSetting()
    }

    fun isRegistrationAvailableAndTokenRegistered(): Boolean {
        return pushTokenManager.isRegistrationAvailable
                && pushTokenManager.isTokenRegistered
    }

    fun tryToUpdateTokenRegistration(): Boolean {
        val account: AccountModel? = currentAccount
        val appConfig: AppConfig? = appConfig
        // Registration is attempted only when both an account and app config exist; otherwise this
        // returns false without calling the push token manager.
        return if (account != null && appConfig != null) {
            pushTokenManager.updateTokenRegistration(
                account,
                appConfig,
            )
        } else {
            false
        }
    }

    fun getAndClearSharingActionPreference(): String? {
        // Read before removal so the value is still returned after the key is cleared, and null
        // when the key was absent.
        val action = preferenceManager.getString("share_action", null)
        preferenceManager.removeKey("share_action")
        return action
    }

    fun getAndClearSharingUrisPreference(): Set<String>? {
        val uris = preferenceManager.getStringSet("share_uris_action", null)
        preferenceManager.removeKey("share_uris_action")
        return uris
    }
}
