/*
 * Update job that fetches the manager registered as "account", casts it to AccountManager and
 * calls its updatePreferencesSecurityAsync.
 */
package com.dortevik.android.asl.managers

import com.dortevik.android.asl.account.managers.AccountManager

/**
 * Job to update recording settings
 */
class CallRecordingSettingsUpdate : Update {
    override fun execute() {
        val manager = ServiceManager.getInstance().getManager("account") as AccountManager
        manager.updatePreferencesSecurityAsync()
    }
}
