package com.dortevik.mobile.ui.conversation.messages.common.view

import android.net.Uri
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType

/**
 * Preview contract for media bubbles: a real Uri preview, a type-specific placeholder, or a
 * generic placeholder.
 */
interface IMessageMediaItemView {
    /**
     * Shows the file preview with specified media item type and Uri.
     *
     * @param mediaItemType Media item type of the file.
     * @param uri File Uri to load the image to display.
     */
    fun show(mediaItemType: MediaItemType, uri: Uri?)

    /**
     * Show placeholder preview with specific media item type.
     *
     * @param mediaItemType Media item type of the file.
     */
    fun showPlaceholderPreview(mediaItemType: MediaItemType)

    /**
     * Show default placeholder.
     */
    fun showDefaultPlaceholder()

    /**
     * Sets visibility of the video button.
     * */
    fun setVideoButtonVisibility(isVisible: Boolean)
}
