/*
 * Pass-through processor for documents, and for text and audio as the factory routes them: it
 * offers no thumbnail and returns the first-stage result unchanged.
 */
package com.dortevik.android.asl.multimedia;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.dortevik.android.asl.multimedia.errors.CompressionError;
import com.dortevik.android.asl.multimedia.results.CompressionResult;

class MmsDocumentProcessor extends MmsBaseProcessor {
    @Override
    public CompressionResult prepareThumbnail(@NonNull final Uri fileUri,
                                              @NonNull final Context context) {
        CompressionResult result = new CompressionResult();
        // Callers get a failed result with THUMBNAIL_NOT_APPLICABLE rather than null.
        result.setError(CompressionError.THUMBNAIL_NOT_APPLICABLE);
        return result;
    }

    @Override
    protected CompressionResult postProcess(@NonNull CompressionResult result,
                                            @NonNull Uri fileUri,
                                            @NonNull Context context) {
        // A MAX_SIZE_EXCEEDED result is passed on as is, since documents are never re-encoded.
        return result;
    }
}
