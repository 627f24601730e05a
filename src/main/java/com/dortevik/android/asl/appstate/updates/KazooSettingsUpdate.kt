/*
 * Update step that fetches Kazoo account settings through the account preferences manager and
 * dynamic numbers through the account manager, both looked up from the service locator.
 */
package com.dortevik.android.asl.appstate.updates

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.Update
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager

/**
 * Updates kazoo settings and dynamic numbers
 */
internal class KazooSettingsUpdate : Update {
    override fun execute() {
        val serviceLocator = ServiceManager.getInstance()
        serviceLocator.getManager("account_prefs").let {
            (it as IAccountPreferencesManager).getKazooAccountSettingsAsync()
        }

        // Neither call's return value is awaited or used, so execute returns without waiting for
        // these results.
        serviceLocator.getManager("account").let {
            (it as IAccountManager).getDynamicNumbersAsync()
        }
    }
}
