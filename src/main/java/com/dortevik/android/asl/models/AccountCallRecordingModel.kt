/*
 * Holds whether call recording is enabled for the account.
 */
package com.dortevik.android.asl.models

data class AccountCallRecordingModel(val isEnabled: Boolean)
