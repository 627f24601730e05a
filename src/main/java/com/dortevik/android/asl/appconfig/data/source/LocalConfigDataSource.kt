package com.dortevik.android.asl.appconfig.data.source

/**
 * Private to this file, so other files can declare their own LOG_TAG.
 */
private const val LOG_TAG = "LocalConfigDataSource:"
