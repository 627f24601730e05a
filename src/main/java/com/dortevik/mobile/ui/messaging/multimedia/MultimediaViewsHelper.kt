/*
 * Maps media kinds to placeholder drawable resources, in normal and inverted variants, and detects
 * emoji-only text. Both placeholder lookups use the same branch layout, so a kind added to one and
 * not the other shows the unknown icon in that variant.
 */
package com.dortevik.mobile.ui.messaging.multimedia

import com.dortevik.mobile.R
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

object MultimediaViewsHelper {

    @JvmStatic
    fun getMediaPlaceHolder(mediaItemType: MediaItemType?): Int {
        return when (mediaItemType) {
            MediaItemType.MEDIA_TYPE_GIF,
            MediaItemType.MEDIA_TYPE_IMAGE -> R.drawable.ic_media_mimetype_image
            MediaItemType.MEDIA_TYPE_AUDIO -> R.drawable.ic_media_mimetype_audio
            MediaItemType.MEDIA_TYPE_VIDEO -> R.drawable.ic_media_mimetype_video
            MediaItemType.MEDIA_TYPE_PDF -> R.drawable.ic_media_mimetype_pdf
            MediaItemType.MEDIA_TYPE_TEXT -> R.drawable.ic_media_mimetype_text
            else -> R.drawable.ic_media_mimetype_unknown
        }
    }

    fun getInvertedMediaPlaceHolder(mediaItemType: MediaItemType?): Int {
        return when (mediaItemType) {
            MediaItemType.MEDIA_TYPE_GIF,
            MediaItemType.MEDIA_TYPE_IMAGE -> R.drawable.ic_media_mimetype_image_inverted
            MediaItemType.MEDIA_TYPE_AUDIO -> R.drawable.ic_media_mimetype_audio_inverted
            MediaItemType.MEDIA_TYPE_VIDEO -> R.drawable.ic_media_mimetype_video_inverted
            MediaItemType.MEDIA_TYPE_PDF -> R.drawable.ic_media_mimetype_pdf_inverted
            MediaItemType.MEDIA_TYPE_TEXT -> R.drawable.ic_media_mimetype_text_inverted
            else -> R.drawable.ic_media_mimetype_unknown_inverted
        }
    }

    /**
     * Recomputed on each read and always resolves to the unknown icon, since OTHER falls to the
     * else branch.
     */
    @JvmStatic
    val defaultMediaPlaceholder: Int
        get() = getMediaPlaceHolder(MediaItemType.MEDIA_TYPE_OTHER)

    /**
     * \p{So} symbol_other character class
     * In order to target a message consisting of up to 3 Emojis, we have to apply the regex pattern:
     * \p{So}{0,3}
     */
    private const val otherSymbolRegex = "^\\p{So}{0,3}$"

    /**
     * With the ^ and $ anchors, find matches only the whole string: one to three So characters
     * return true, while four, or any letter, return false. The pattern is compiled on each call.
     */
    @JvmStatic
    fun hasEmojisOnly(text: String?): Boolean =
        text != null && Pattern.compile(otherSymbolRegex).matcher(text).find()
}
