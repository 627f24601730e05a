package com.dortevik.mobile.ui.messagecompose.viewmodel

/**
 * Handler of the event when user pressed Cancel button while sending some media file
 */
fun BaseComposerViewModel.mediaCancelled(mediaId : String) {
    // Cancelling a send is handled exactly like removing the media.
    onMediaRemoved(mediaId)
}
