/*
 * Update step that asks the account manager to refresh security preferences, casting to the
 * concrete AccountManager class rather than an interface.
 */
package com.dortevik.android.asl.appstate.updates

import com.dortevik.android.asl.account.managers.AccountManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.Update

/**
 * Updates security preferences
 */
internal class PreferencesSecurityUpdate : Update {
    override fun execute() {
        (ServiceManager.getInstance().getManager("account") as AccountManager)
            .updatePreferencesSecurityAsync()
    }
}
