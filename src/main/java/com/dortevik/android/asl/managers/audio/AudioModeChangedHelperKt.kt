/*
 * Declares the log tag used by the mode-change helpers.
 */
@file:JvmName("AudioModeChangedHelperKt")

package com.dortevik.android.asl.managers.audio

internal const val TAG = "AudioModeChangedHelper"
