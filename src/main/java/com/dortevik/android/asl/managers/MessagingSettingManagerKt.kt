/*
 * Holds a private log tag, visible only inside this file.
 */
@file:JvmName("MessagingSettingManagerKt")

package com.dortevik.android.asl.managers

private const val LOG_TAG: String = "MessagingSettingManager:"
