/*
 * Holds an immutable snapshot of which media sections are shown, together with each section's item
 * count.
 */
package com.dortevik.mobile.v2.recent.viewmodel.media

import com.dortevik.mobile.viewmodelutils.ViewState

/**
 * Every count defaults to zero, but each visibility flag and the call queue availability state
 * must be passed in.
 */
data class MediaViewState(
    val voicemailVisible : Boolean,
    val voicemailCount: Int = 0,
    val faxesVisible : Boolean,
    val faxesCount: Int = 0,
    val recordingVisible : Boolean,
    val recordsCount: Int = 0,
    val chatsVisible : Boolean,
    val chatsCount: Int = 0,
    val callQueuesVisible : Boolean,
    val callQueuesCount: Int = 0,
    val callQueueAvailabilityState: CallQueueAvailabilityState
) : ViewState
