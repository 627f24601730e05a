/*
 * Reports whether chats can be shown, based on the app config held by the config manager.
 */
package com.dortevik.android.asl.chat

import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.android.asl.managers.ServiceManager

fun isChatsAvailable(): Boolean {
    val appConfigManager = ServiceManager.getInstance().getManagerV2("app_config_manager") as AppConfigManager
    val config = appConfigManager.appConfig
    // Returns false while no config is loaded, when the CHATS feature is off, or when the server
    // has no chats settings.
    return config != null && config.isFeatureEnabled(AppConfigFeature.CHATS) && config.server.chats != null
}
