/*
 * Immutable snapshot of the recording screen: state, elapsed time and near-limit flag.
 */
package com.dortevik.mobile.ui.settings.greetings.custom.record

import com.dortevik.mobile.viewmodelutils.ViewState

data class GreetingRecordViewState(
    val timeIsEnding: Boolean,
    val recordingState: GreetingRecordViewModel.RecordingState,
    val timeInMs: Long
) : ViewState
