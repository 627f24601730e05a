/*
 * Passes clicked composer media on to prepareMedia and ignores a null media item.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel

internal suspend fun BaseComposerViewModel.attachmentMediaClicked(media: ComposerMediaData?) {
    media?.let { prepareMedia(it) }
}
