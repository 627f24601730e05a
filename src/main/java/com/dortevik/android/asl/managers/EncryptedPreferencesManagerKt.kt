/*
 * Holds a private file name, the same literal EncryptedPreferencesManager passes when creating its
 * preferences.
 */
@file:JvmName("EncryptedPreferencesManagerKt")

package com.dortevik.android.asl.managers

private const val PREFERENCES_FILE_NAME = "ooma_asl_preferences_data"
