package com.dortevik.mobile.ui.login.debug.viewmodel

/**
 * Prefix for log lines written from this file.
 */
private const val LOG_TAG : String = "DebugMenuViewModel:"
