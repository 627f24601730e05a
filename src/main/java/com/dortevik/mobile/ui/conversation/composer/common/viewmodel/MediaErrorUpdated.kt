/*
 * Stores an error for one media id on composerMediaKeeper, sets that media's state to ERROR, and
 * returns the Boolean from updateMediaState.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel

import com.dortevik.android.asl.multimedia.errors.MediaError

internal fun BaseComposerViewModel.mediaErrorUpdated(mediaId: String, error: MediaError): Boolean {
    composerMediaKeeper.updateError(mediaId, error)
    return composerMediaKeeper.updateMediaState(mediaId, ComposerMediaState.ERROR)
}
