/*
 * Holds a single top-level constant; the JvmName annotation makes Java see it on the class
 * AppConfigManagerKt.
 */
@file:JvmName("AppConfigManagerKt")

package com.dortevik.android.asl.appconfig.domain.manager

const val PREDEFINED_APP_CONFIG_NAME = "shared_hosted_config"
