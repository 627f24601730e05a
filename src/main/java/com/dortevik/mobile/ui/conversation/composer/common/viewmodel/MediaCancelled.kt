/*
 * Treats cancelling a media item as removing it, through onMediaRemoved.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel

internal fun BaseComposerViewModel.mediaCancelled(mediaId: String) {
    onMediaRemoved(mediaId)
}
