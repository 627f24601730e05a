/*
 * Serves GIFs: thumbnails come from the image processor, but post-processing returns the
 * first-stage result unchanged, so GIF data is never re-encoded or resized, even when oversized.
 */
package com.dortevik.android.asl.multimedia;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.dortevik.android.asl.multimedia.results.CompressionResult;

class MmsGifProcessor extends MmsImageProcessor {

    @Override
    protected CompressionResult postProcess(@NonNull CompressionResult result,
                                            @NonNull Uri fileUri,
                                            @NonNull Context context) {
        return result;
    }

}
