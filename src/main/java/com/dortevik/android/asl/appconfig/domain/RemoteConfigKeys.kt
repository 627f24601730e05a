/*
 * Remote config key constants, including the fallback key used for blank app names.
 */
package com.dortevik.android.asl.appconfig.domain

object RemoteConfigKeys {

    const val WHITELABEL_APP_NAME = ""
    const val REMOTE_CONFIG_KEY = "office_config"

}
