/*
 * An update step that logs whether messaging is enabled. Only when it is enabled does it refresh
 * messaging box settings with the interface defaults, which turn on both migration and forced
 * update.
 */
package com.dortevik.android.asl.managers

import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager

/**
 * Updates messaging settings if messaging is enabled in the configuration
 */
internal class MessagingSettingsUpdate : Update {
	override fun execute() {
		val configManager = ServiceManager
			.getInstance()
			.getManager("configuration") as IConfigurationManager

		val messagingManager =
			ServiceManager.getInstance().getManagerV2("messaging_setting_manager") as IMessagingSettingsManager

		// A null configuration counts as disabled, so the boxes are then not refreshed.
		val messagingEnabled = configManager.configuration?.isMessagingEnabled == true
		(ServiceManager.getInstance().getManager("logger") as ILoggerManager).logMessagingStatus(
			messagingEnabled
		)

		if (messagingEnabled) {
			messagingManager.updateMessagesBoxesSettings()
		}
	}
}
