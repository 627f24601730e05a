/*
 * Holds the log prefix shared by the repository's debug and error messages.
 */
package com.dortevik.android.asl.appimages.data.repository

internal const val LOG_TAG = "AppImagesRepositoryImpl:"
