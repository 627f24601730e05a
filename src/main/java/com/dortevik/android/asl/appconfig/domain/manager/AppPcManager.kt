package com.dortevik.android.asl.appconfig.domain.manager

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.utils.ASLog

/**
 * Releases the managers built from the previous app config, so they are built again from the new
 * one. Persistent managers (the app config manager among them) stay.
 */
object AppPcManager {

    private const val LOG_TAG = "AppPcManager:"
    private const val APP_CONFIG_MANAGER = "app_config_manager"

    /**
     * @param skipAppConfig keep the app config manager; otherwise it is asked to be released too
     */
    fun releaseNonInitManagers(skipAppConfig: Boolean) {
        ASLog.d("$LOG_TAG releaseNonInitManagers: skipAppConfig = $skipAppConfig")
        val serviceManager = ServiceManager.getInstance()
        serviceManager.releaseAll()
        if (!skipAppConfig) {
            serviceManager.release(APP_CONFIG_MANAGER)
        }
    }
}
