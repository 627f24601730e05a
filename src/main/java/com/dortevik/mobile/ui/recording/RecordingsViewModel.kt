/*
 * Holds the log tag for the call recording view model.
 */
package com.dortevik.mobile.ui.recording

private const val LOG_TAG = "CallRecordingViewModel"
