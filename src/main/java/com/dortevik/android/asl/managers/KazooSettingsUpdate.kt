/*
 * An update step that asks the account preferences manager, looked up under "account_prefs", to
 * fetch Kazoo account settings; the call's result is not used.
 */
package com.dortevik.android.asl.managers

import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager

/**
 * Fetches Kazoo settings
 */
internal class KazooSettingsUpdate : Update {
    override fun execute() {
        val accountPreferencesManager = ServiceManager
            .getInstance()
            .getManager("account_prefs") as IAccountPreferencesManager
        accountPreferencesManager.getKazooAccountSettingsAsync()
    }
}
