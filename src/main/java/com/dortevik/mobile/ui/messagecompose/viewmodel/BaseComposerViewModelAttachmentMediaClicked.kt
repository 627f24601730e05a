/*
 * Opens a tapped composer media item in the in-app viewer when the attachments interactor accepts
 * its URI and MIME type, otherwise in an external app through a content URI.
 */
package com.dortevik.mobile.ui.messagecompose.viewmodel

import com.dortevik.mobile.ui.messagecompose.viewmodel.BaseComposerViewModel.ComposerViewEffect
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType
import com.dortevik.mobile.ui.messaging.multimedia.presenter.ComposerMediaData

/**
 * Handler of the event when user has clicked on some media to view it
 */
suspend fun BaseComposerViewModel.attachmentMediaClicked(media : ComposerMediaData?, mediaId : String) {
    // A missing media object, full URI, MIME type or interactor ends the handler with no view
    // effect.
    val mediaData = media ?: return
    val uri = mediaData.fullMediaUri ?: return
    val mimetype = mediaData.mimetype ?: return
    val interactor = attachmentsInteractor ?: return
    if (interactor.forInternalViewer(uri, mimetype)) {
        val mediaType = MediaItemType.getMediaItemType(mimetype)
        setViewEffect(ComposerViewEffect.StartCustomViewer(mediaId, mediaType, false))
    } else {
        val contentUri = interactor.getContentUriFromFileUri(uri) ?: return
        setViewEffect(ComposerViewEffect.StartNativeApp(contentUri, mimetype))
    }
}
