/*
 * The ways initialization can start: with an access code plus customer info, or with predefined or
 * default app config.
 */
package com.dortevik.android.asl.init

import com.dortevik.android.asl.selectapp.domain.models.CustomerInfoDomainModel

sealed class InitializationBundle {

    data class AccessCodeBundle(
        val accessCode: String,
        val customerInfo: CustomerInfoDomainModel,
    ) : InitializationBundle()

    object PredefinedAppConfigBundle : InitializationBundle()

    object DefaultAppConfigBundle : InitializationBundle()
}
