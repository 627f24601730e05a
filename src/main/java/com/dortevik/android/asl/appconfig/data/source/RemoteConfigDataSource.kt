/*
 * Contract for the remote config source. It covers setup, fetching, activating, resetting and
 * teardown of the config, plus lookups returning Result for a named app config, the app names and
 * the colors of one app config. Update events are exposed as a Flow of Boolean.
 */
package com.dortevik.android.asl.appconfig.data.source

import com.dortevik.android.asl.appconfig.data.models.AppNamesRemoteConfig
import com.dortevik.android.asl.appconfig.data.models.ColorsRemoteConfig
import com.dortevik.android.asl.appconfig.data.models.RemoteConfig
import com.dortevik.android.asl.errorhandling.domain.Result
import kotlinx.coroutines.flow.Flow

interface RemoteConfigDataSource {

    val appConfigUpdateEvent: Flow<Boolean>

    suspend fun activateConfig()

    suspend fun updateConfig(forceUpdate: Boolean)

    suspend fun setup()

    suspend fun resetToDefaultConfig()

    fun onCleared()

    fun getRemoteConfig(appConfigName: String?): Result<RemoteConfig>

    fun getAppNamesConfig(): Result<AppNamesRemoteConfig>

    fun getColorsConfig(appConfigName: String): Result<ColorsRemoteConfig.ColorsConfig>

    val whitelabelName: String

}
