/*
 * Screen state holding the rows; active flags live inside each RecordingVO and change in place.
 */
package com.dortevik.mobile.ui.recording.player.medialist.viewmodel

import com.dortevik.mobile.ui.recording.player.medialist.view.RecordingVO
import com.dortevik.mobile.viewmodelutils.ViewState

data class RecordingsMediaListViewState(val recordingsVO: List<RecordingVO>): ViewState
