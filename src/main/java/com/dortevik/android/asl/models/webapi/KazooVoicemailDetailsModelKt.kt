/*
 * Keeps a file-private constant for the successful transcription result string.
 */
@file:JvmName("KazooVoicemailDetailsModelKt")

package com.dortevik.android.asl.models.webapi

private const val TRANSCRIPTION_SUCCESSFUL = "success"
