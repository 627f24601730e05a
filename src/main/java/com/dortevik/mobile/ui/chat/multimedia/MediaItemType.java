/*
 * Kinds of chat media, used to pick placeholder drawables and the video button.
 */
package com.dortevik.mobile.ui.chat.multimedia;

public enum MediaItemType {
    MEDIA_TYPE_VIDEO,
    MEDIA_TYPE_IMAGE,
    MEDIA_TYPE_AUDIO,
    MEDIA_TYPE_GIF,
    MEDIA_TYPE_PDF,
    MEDIA_TYPE_TEXT,
    MEDIA_TYPE_OTHER,
}
