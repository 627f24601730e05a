/*
 * Calls updateConfigState and wraps its config in Result.Success. When that call yields null, the
 * result is a Failure carrying Error.UnavailableFeatureError instead.
 */
package com.dortevik.android.asl.appconfig.domain.manager

import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result

/**
 * Save AppConfig stored in AppConfigProviderImpl.
 *
 * @return Result<AppConfig>
 */
internal suspend fun AppConfigManagerImpl.saveConfigResult(): Result<AppConfig> {
    val config = updateConfigState()

    return config?.let {
        Result.Success(it)
    } ?: Result.Failure(Error.UnavailableFeatureError)
}
