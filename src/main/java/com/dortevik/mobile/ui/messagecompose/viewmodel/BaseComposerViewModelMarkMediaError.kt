package com.dortevik.mobile.ui.messagecompose.viewmodel

import com.dortevik.android.asl.messagecompose.domain.ComposerAttachmentError
import com.dortevik.mobile.ui.messaging.multimedia.presenter.ComposerMediaData

/**
 * Updates error data in a media item and marks it as failed
 */
fun BaseComposerViewModel.markMediaError(mediaId : String, error : ComposerAttachmentError) : Boolean {
    // The error is stored first. The return value reflects only the state update to ERROR.
    composerMediaKeeper.updateError(mediaId, error)
    return composerMediaKeeper.updateMediaState(mediaId, ComposerMediaData.MediaState.ERROR)
}
