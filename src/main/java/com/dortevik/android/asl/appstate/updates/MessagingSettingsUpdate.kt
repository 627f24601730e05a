/*
 * Update step that reads whether messaging is enabled, logs that status, and refreshes box
 * preferences only when it is enabled.
 */
package com.dortevik.android.asl.appstate.updates

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.Update
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager

/**
 * Updates messaging settings
 */
class MessagingSettingsUpdate : Update {
    override fun execute() {
        val configManager = ServiceManager.getInstance().getManager("configuration") as IConfigurationManager
        // The messaging manager is resolved before the check, so a missing or mistyped
        // registration fails even when messaging is disabled.
        val messagingManager =
            ServiceManager.getInstance().getManagerV2("messaging_setting_manager") as IMessagingSettingsManager
        // A null configuration counts as disabled: the safe call yields null, and only an exact
        // true passes the comparison.
        val isEnabled = configManager.configuration?.isMessagingEnabled == true
        val loggerManager = ServiceManager.getInstance().getManager("logger") as ILoggerManager
        loggerManager.logMessagingStatus(isEnabled)
        if (isEnabled) {
            messagingManager.updateBoxPreferences()
        }
    }
}
