/*
 * Holds the log prefix shared by the messaging box settings repository.
 */
package com.dortevik.android.asl.messagingboxes.repository

internal const val LOG_TAG = "MessagingBoxSettingsRepository:"
