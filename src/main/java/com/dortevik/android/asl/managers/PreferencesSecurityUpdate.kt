package com.dortevik.android.asl.managers

/**
 * Updates Preferences security Config
 */
internal class PreferencesSecurityUpdate : Update {
	override fun execute() {
		// The cast is to the concrete AccountManager class; any other type throws.
		val accountManager = ServiceManager
			.getInstance()
			.getManager("account") as AccountManager
		accountManager.updatePreferencesSecurityAsync()
	}
}
