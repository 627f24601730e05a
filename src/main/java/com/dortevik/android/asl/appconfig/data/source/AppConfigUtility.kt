/*
 * Maps between app names and their remote config parameter names by adding or removing the
 * "_config" postfix, and picks which bundled defaults XML resource to read. isDebugSettings,
 * combined with the Firebase project check, decides between the non-production and production
 * defaults.
 */
package com.dortevik.android.asl.appconfig.data.source

import android.content.Context
import com.dortevik.android.asl.appconfig.domain.RemoteConfigKeys
import com.dortevik.android.asl.init.firebase.isProductionFirebaseProject
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.sip.R

class AppConfigUtility(val isDebugSettings: Boolean) {

    /**
     * Idempotent: "sales" becomes "sales_config", while "sales_config" is returned unchanged.
     */
    fun getAppConfigName(appName: String) = if (!appName.endsWith(CONFIG_PARAMETER_POSTFIX)) {
        "$appName$CONFIG_PARAMETER_POSTFIX"
    } else {
        appName
    }

    fun getRemoteConfigKey(appName: String?): String {
        return if (appName.isNullOrBlank()) {
            RemoteConfigKeys.REMOTE_CONFIG_KEY
        } else {
            getAppConfigName(appName)
        }
    }

    fun getAppNameKey(appConfigName: String) = if (appConfigName.endsWith(CONFIG_PARAMETER_POSTFIX)) {
        // substringBeforeLast strips only the final postfix, so "a_config" gives "a"; this undoes
        // getAppConfigName.
        appConfigName.substringBeforeLast(CONFIG_PARAMETER_POSTFIX)
    } else {
        appConfigName
    }

    fun getDefaultsFileResId(context: Context): Int {
        // Non-production defaults are used only when debug settings are on and the project is not
        // production; every other case gets the production file.
        return if (isDebugSettings && !context.isProductionFirebaseProject()) {
            ASLog.d("$LOG_TAG getDefaultsFileResId: Using non-prod defaults: remote_config_defaults.xml")
            R.xml.remote_config_defaults
        } else {
            ASLog.d("$LOG_TAG getDefaultsFileResId: Using prod defaults: remote_config_defaults_prod.xml")
            R.xml.remote_config_defaults_prod
        }
    }

    private companion object {
        private const val LOG_TAG = "AppConfigUtility:"
        private const val CONFIG_PARAMETER_POSTFIX = "_config"
    }

}
