package com.dortevik.android.asl.appconfig.domain.models

import kotlinx.serialization.Serializable

/**
 * App names configuration
 */
@Serializable
class AppNamesConfig(
    val appNames: Map<String, String>
)
