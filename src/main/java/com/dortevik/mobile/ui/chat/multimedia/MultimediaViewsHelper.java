/*
 * Maps a MediaItemType to the drawable resource id used as its placeholder.
 */
package com.dortevik.mobile.ui.chat.multimedia;

import com.dortevik.mobile.R;

public class MultimediaViewsHelper {

    /**
     * GIF shares the image drawable. OTHER, and any value without a case, falls to the default
     * drawable, which getDefaultMediaPlaceholder also returns.
     */
    public static int getMediaPlaceHolder(MediaItemType type) {
        switch (type) {
            case MEDIA_TYPE_IMAGE:
            case MEDIA_TYPE_GIF:
                return R.drawable.ic_media_image_attached;
            case MEDIA_TYPE_AUDIO:
                return R.drawable.ic_media_audio_attached;
            case MEDIA_TYPE_VIDEO:
                return R.drawable.ic_media_video_attached;
            case MEDIA_TYPE_PDF:
                return R.drawable.ic_media_pdf_attached;
            case MEDIA_TYPE_TEXT:
                return R.drawable.ic_media_text_attached;
            default:
                return R.drawable.ic_media_other_mimetype;
        }
    }

    public static int getDefaultMediaPlaceholder() {
        return getMediaPlaceHolder(MediaItemType.MEDIA_TYPE_OTHER);
    }
}
