package com.dortevik.mobile.ui.settings.calling.v2.calling.viewModel

/**
 * File-private, so only code in this file can use it.
 */
private const val LOG_TAG = "CallingSettingsViewModel:"
