package com.dortevik.android.asl.pushtoken.impl

import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature

/**
 * The creator is chosen once, when this object is first used; later changes to the feature flag do
 * not switch it.
 */
internal object PushModelCreatorFactory {
    val creator: PushModelCreator = if (AppConfigApplicationFeature.PUSH_USE_ALWAYS_PROD_REGISTRATION.isEnabled()) PushModelUseProdCreatorImpl() else PushModelCreatorImpl()
}
