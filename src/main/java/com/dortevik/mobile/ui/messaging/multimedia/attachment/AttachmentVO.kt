/*
 * Immutable value for one message-composer attachment, combining its media id and type with a
 * thumbnail URI, composer state and a nullable error; equality and copy cover all five.
 */
package com.dortevik.mobile.ui.messaging.multimedia.attachment

import android.net.Uri
import com.dortevik.android.asl.messagecompose.domain.ComposerAttachmentError
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType
import com.dortevik.mobile.ui.messaging.multimedia.presenter.ComposerMediaData

data class AttachmentVO(val mediaId: String,
                        val mediaItemType: MediaItemType,
                        val thumbnailUri: Uri,
                        val mediaState: ComposerMediaData.MediaState,
                        val error: ComposerAttachmentError?)
