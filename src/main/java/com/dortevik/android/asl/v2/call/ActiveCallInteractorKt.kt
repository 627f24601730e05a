/*
 * Holds the log tag that ActiveCallInteractor puts before its debug messages.
 */
@file:JvmName("ActiveCallInteractorKt")

package com.dortevik.android.asl.v2.call

internal const val LOG_TAG = "ActiveCallInteractor"
