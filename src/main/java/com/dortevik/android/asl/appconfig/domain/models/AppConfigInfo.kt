/*
 * Names an app configuration, with an access code that defaults to null.
 */
package com.dortevik.android.asl.appconfig.domain.models

data class AppConfigInfo(
    val appConfigName: String,
    val accessCode: String? = null
)
