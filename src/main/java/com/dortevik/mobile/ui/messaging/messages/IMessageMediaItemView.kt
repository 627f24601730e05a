/*
 * View contract for a message's media slot: generic placeholder, type-specific placeholder, loaded
 * content, video button.
 */
package com.dortevik.mobile.ui.messaging.messages

import android.net.Uri
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType

interface IMessageMediaItemView {
    fun showDefaultPlaceholder()
    fun showPlaceholderPreview(mediaItemType: MediaItemType)
    fun show(mediaItemType: MediaItemType, uri: Uri)
    fun setVideoButtonVisibility(isVisible: Boolean)
}
