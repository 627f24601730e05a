/*
 * Classifies media by mimetype into a fixed set of kinds and maps each kind to a localized header
 * label. getMediaItemType turns a raw mimetype string into a kind through ordered substring
 * checks. getMimetypeHeader turns that kind into display text from the context's string resources.
 */
package com.dortevik.mobile.ui.messaging.multimedia

import android.content.Context
import com.dortevik.android.asl.multimedia.MultimediaSupportMimetypes
import com.dortevik.mobile.R

enum class MediaItemType {
    MEDIA_TYPE_VIDEO, MEDIA_TYPE_IMAGE, MEDIA_TYPE_AUDIO, MEDIA_TYPE_GIF,
    MEDIA_TYPE_PDF, MEDIA_TYPE_TEXT, MEDIA_TYPE_OTHER;

    companion object {

        /**
         * Branch order decides the result: the GIF check runs before the broad "image" check, so a
         * GIF is not classified as a plain image. Checks use contains, not equality, so a mimetype
         * with extra parameters still matches.
         */
        fun getMediaItemType(mimetype: String?): MediaItemType {
            return mimetype.let {
                // Null, empty or whitespace-only input yields MEDIA_TYPE_OTHER.
                if (it.isNullOrBlank()) {
                    MEDIA_TYPE_OTHER
                } else when {
                    it.contains(MultimediaSupportMimetypes.Image.GIF) -> {
                        MEDIA_TYPE_GIF
                    }
                    // For example, "image/png" contains "image" and returns MEDIA_TYPE_IMAGE;
                    // "audio/mpeg" skips this branch and returns MEDIA_TYPE_AUDIO.
                    it.contains("image") -> {
                        MEDIA_TYPE_IMAGE
                    }
                    it.contains("audio") -> {
                        MEDIA_TYPE_AUDIO
                    }
                    it.contains("video") -> {
                        MEDIA_TYPE_VIDEO
                    }
                    it.contains(MultimediaSupportMimetypes.Text.PLAIN) -> {
                        MEDIA_TYPE_TEXT
                    }
                    it.contains(MultimediaSupportMimetypes.Application.PDF) -> {
                        MEDIA_TYPE_PDF
                    }
                    else -> {
                        MEDIA_TYPE_OTHER
                    }
                }
            }
        }

        /**
         * GIF shares the image label.
         */
        fun getMimetypeHeader(context: Context, mediaItemType: MediaItemType): String {
            return when (mediaItemType) {
                MEDIA_TYPE_VIDEO -> {
                    context.getString(R.string.VideoFile)
                }
                MEDIA_TYPE_AUDIO -> {
                    context.getString(R.string.AudioFile)
                }
                MEDIA_TYPE_PDF -> {
                    context.getString(R.string.PDFDocument)
                }
                MEDIA_TYPE_IMAGE,
                MEDIA_TYPE_GIF -> {
                    context.getString(R.string.ImageFile)
                }
                else -> {
                    context.getString(R.string.DataFile)
                }
            }
        }
    }
}
