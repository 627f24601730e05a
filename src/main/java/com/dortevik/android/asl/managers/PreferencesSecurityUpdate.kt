/*
 * An update step that asks the account manager to refresh the preferences security configuration
 * asynchronously.
 */
package com.dortevik.android.asl.managers

import com.dortevik.android.asl.account.managers.AccountManager

/**
 * Updates Preferences security Config
 */
internal class PreferencesSecurityUpdate : Update {
	override fun execute() {
		val accountManager = ServiceManager
			.getInstance()
			.getManager("account") as AccountManager
		accountManager.updatePreferencesSecurityAsync()
	}
}
