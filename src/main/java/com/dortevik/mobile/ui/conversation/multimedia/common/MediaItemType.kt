/*
 * Sorts media into a fixed set of kinds by MIME type and gives each kind a localized header.
 * getMediaItemType reads a raw MIME string, and getMimetypeHeader turns the kind it returns into a
 * label.
 */
package com.dortevik.mobile.ui.conversation.multimedia.common

import android.content.Context
import com.dortevik.android.asl.multimedia.MultimediaSupportMimetypes
import com.dortevik.mobile.R

enum class MediaItemType {
    MEDIA_TYPE_VIDEO,
    MEDIA_TYPE_IMAGE,
    MEDIA_TYPE_AUDIO,
    MEDIA_TYPE_GIF,
    MEDIA_TYPE_PDF,
    MEDIA_TYPE_TEXT,
    MEDIA_TYPE_OTHER,
    ;

    companion object {
        fun getMimetypeHeader(
            context: Context,
            mediaItemType: MediaItemType,
        ): String = context.let {
            // TEXT and OTHER both fall to the else branch, so they share the generic data-file
            // label. GIF shares the image label.
            when (mediaItemType) {
                MEDIA_TYPE_VIDEO -> it.getString(R.string.VideoFile)
                MEDIA_TYPE_AUDIO -> it.getString(R.string.AudioFile)
                MEDIA_TYPE_PDF -> it.getString(R.string.PDFDocument)
                MEDIA_TYPE_GIF, MEDIA_TYPE_IMAGE -> it.getString(R.string.ImageFile)
                else -> it.getString(R.string.DataFile)
            }
        }

        fun getMediaItemType(mimetype: String?): MediaItemType =
            if (mimetype.isNullOrBlank()) {
                MEDIA_TYPE_OTHER
            } else {
                // These are case-sensitive substring tests, and the first match wins. Because the
                // GIF constant is tested first, a type containing it is GIF even when it also
                // contains "image". An upper-case "IMAGE/PNG" matches nothing and becomes OTHER.
                when {
                    mimetype.contains(MultimediaSupportMimetypes.Image.GIF) -> MEDIA_TYPE_GIF
                    mimetype.contains("image") -> MEDIA_TYPE_IMAGE
                    mimetype.contains("audio") -> MEDIA_TYPE_AUDIO
                    mimetype.contains("video") -> MEDIA_TYPE_VIDEO
                    mimetype.contains(MultimediaSupportMimetypes.Text.PLAIN) -> MEDIA_TYPE_TEXT
                    mimetype.contains(MultimediaSupportMimetypes.Application.PDF) -> MEDIA_TYPE_PDF
                    else -> MEDIA_TYPE_OTHER
                }
            }
    }
}
