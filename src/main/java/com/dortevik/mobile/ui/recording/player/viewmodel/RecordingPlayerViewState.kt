/*
 * Immutable state for the recording player screen, replaced through copies; presenceStatus starts
 * as EMPTY and titleNumber as 1 until updated.
 */
package com.dortevik.mobile.ui.recording.player.viewmodel

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.viewmodelutils.ViewState

data class RecordingPlayerViewState(
    val contact: Contact,
    val timeStamp: String,
    val remoteNumber: String,
    val actionsEnabled: Boolean,
    val presenceStatus: PresenceStatus = PresenceStatus.EMPTY,
    val titleNumber: Int = 1

) : ViewState
