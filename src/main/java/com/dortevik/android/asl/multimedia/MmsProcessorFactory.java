/*
 * Picks a processor for a MIME type: empty types, PDF and RTF, and GIF are matched exactly first;
 * anything else goes by the part before the last slash, with unknown categories getting an
 * unsupported-type processor.
 */
package com.dortevik.android.asl.multimedia;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class MmsProcessorFactory {

    private final String mMediaPath;

    public MmsProcessorFactory(String mediaPath) {
        mMediaPath = mediaPath;
    }

    @NonNull
    public IMmsMediaProcessor getProcessor(String mimeType) {
        // Order matters: image/gif must be caught before the category switch, which would send it
        // to MmsImageProcessor.
        if (TextUtils.isEmpty(mimeType)) {
            return new UnsupportedTypeProcessor();
        } else if (isDocumentType(mimeType)) {
            return new MmsDocumentProcessor();
        } else if (isGifType(mimeType)) {
            return new MmsGifProcessor();
        }

        return selectProcessorFromCategory(getMediaCategory(mimeType));
    }

    private boolean isDocumentType(String mimeType) {
        return MultimediaSupportMimetypes.Application.PDF.equals(mimeType)
                || MultimediaSupportMimetypes.Application.RTF.equals(mimeType);
    }

    private boolean isGifType(String mimeType) {
        return MultimediaSupportMimetypes.Image.GIF.equals(mimeType);
    }

    @NonNull
    private IMmsMediaProcessor selectProcessorFromCategory(String mediaCategory) {
        switch (mediaCategory) {
            case "image": return new MmsImageProcessor();
            // Only video processing needs the media path, as the directory for its temporary
            // output file.
            case "video": return new MmsVideoProcessor(mMediaPath);
            case "text":
            case "audio": return new MmsDocumentProcessor();
            // A type with no slash yields an empty category and lands here.
            default: return new UnsupportedTypeProcessor();
        }
    }

    private String getMediaCategory(final String mimeType) {
        if (TextUtils.isEmpty(mimeType) || !mimeType.contains("/")) {
            return "";
        }

        // Takes the text before the last slash, e.g. "image/png" gives "image".
        return mimeType.substring(0, mimeType.lastIndexOf("/"));
    }
}
