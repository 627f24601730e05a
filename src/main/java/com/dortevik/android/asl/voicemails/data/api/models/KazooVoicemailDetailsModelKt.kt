/*
 * Sets this file's JVM class name and declares a private success-result constant.
 */
@file:JvmName("KazooVoicemailDetailsModelKt")

package com.dortevik.android.asl.voicemails.data.api.models

private const val TRANSCRIPTION_SUCCESSFUL = "success"
