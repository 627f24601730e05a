/*
 * Immutable record of one composer attachment: media id, type, thumbnail URI, state and a nullable
 * error; equality compares all five fields.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel

import android.net.Uri
import com.dortevik.android.asl.multimedia.errors.MediaError
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType

data class AttachmentVO(
    val mediaId: String,
    val mediaItemType: MediaItemType,
    val thumbnailUri: Uri,
    val mediaState: ComposerMediaState,
    val error: MediaError?,
)
