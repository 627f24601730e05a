package com.dortevik.mobile.v2.call

/**
 * Separates the fields inside each auto-test call entry.
 */
private const val SEPARATOR = ";"

private const val LOG_TAG = "CallViewModel: "
