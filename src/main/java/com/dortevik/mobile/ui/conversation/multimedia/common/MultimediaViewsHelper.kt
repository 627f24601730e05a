/*
 * Picks placeholder drawables for media kinds and checks whether text is only emoji. The two
 * placeholder lookups share one mapping: one returns the normal icons, the other the inverted
 * ones. A null or OTHER type gets the unknown icon.
 */
package com.dortevik.mobile.ui.conversation.multimedia.common

import androidx.annotation.DrawableRes
import com.dortevik.mobile.R
import java.util.regex.Pattern

object MultimediaViewsHelper {
    @JvmStatic
    @DrawableRes
    fun getMediaPlaceHolder(mediaItemType: MediaItemType?): Int =
        when (mediaItemType) {
            MediaItemType.MEDIA_TYPE_GIF,
            MediaItemType.MEDIA_TYPE_IMAGE,
            -> R.drawable.ic_media_mimetype_image
            MediaItemType.MEDIA_TYPE_AUDIO -> R.drawable.ic_media_mimetype_audio
            MediaItemType.MEDIA_TYPE_VIDEO -> R.drawable.ic_media_mimetype_video
            MediaItemType.MEDIA_TYPE_PDF -> R.drawable.ic_media_mimetype_pdf
            MediaItemType.MEDIA_TYPE_TEXT -> R.drawable.ic_media_mimetype_text
            else -> R.drawable.ic_media_mimetype_unknown
        }

    @DrawableRes
    fun getInvertedMediaPlaceHolder(mediaItemType: MediaItemType?): Int =
        when (mediaItemType) {
            MediaItemType.MEDIA_TYPE_GIF,
            MediaItemType.MEDIA_TYPE_IMAGE,
            -> R.drawable.ic_media_mimetype_image_inverted
            MediaItemType.MEDIA_TYPE_AUDIO -> R.drawable.ic_media_mimetype_audio_inverted
            MediaItemType.MEDIA_TYPE_VIDEO -> R.drawable.ic_media_mimetype_video_inverted
            MediaItemType.MEDIA_TYPE_PDF -> R.drawable.ic_media_mimetype_pdf_inverted
            MediaItemType.MEDIA_TYPE_TEXT -> R.drawable.ic_media_mimetype_text_inverted
            else -> R.drawable.ic_media_mimetype_unknown_inverted
        }

    @JvmStatic
    @DrawableRes
    fun getDefaultMediaPlaceholder(): Int = getMediaPlaceHolder(MediaItemType.MEDIA_TYPE_OTHER)

    // Up to three "other symbol" (So) characters, e.g. emoji, and nothing else
    private const val otherSymbolRegex = "^\\p{So}{0,3}$"

    /**
     * The pattern is compiled again on every call. Null returns false. Because the quantifier
     * allows zero, an empty string returns true. Emoji sequences that include joiners or variation
     * selectors contain characters outside So, so they do not match. Any text with more than three
     * symbols also fails.
     */
    @JvmStatic
    fun hasEmojisOnly(text: String?) = text != null && Pattern.compile(otherSymbolRegex).matcher(text).find()
}
