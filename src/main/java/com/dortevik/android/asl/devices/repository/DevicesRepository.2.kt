package com.dortevik.android.asl.devices.repository

/**
 * Prefix for log tags in this file; the trailing colon is part of the value.
 */
private const val LOG_TAG: String = "DevicesRepository:"
