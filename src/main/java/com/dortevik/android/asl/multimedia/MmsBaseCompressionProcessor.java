/*
 * Shared JPEG encoding for processors that re-encode bitmaps: one method turns a bitmap into a
 * JPEG result at a given quality, and thumbnails reuse it at full quality.
 */
package com.dortevik.android.asl.multimedia;

import android.graphics.Bitmap;

import com.dortevik.android.asl.multimedia.errors.CompressionError;
import com.dortevik.android.asl.multimedia.results.CompressionResult;
import com.dortevik.android.asl.utils.ASLog;

import java.io.ByteArrayOutputStream;

import javax.annotation.CheckReturnValue;

abstract class MmsBaseCompressionProcessor extends MmsBaseProcessor {

    private static final String LOG_TAG = MmsBaseCompressionProcessor.class.getSimpleName() + ": ";

    @CheckReturnValue
    CompressionResult compressBitmap(Bitmap bitmap, int quality) {
        CompressionResult result = new CompressionResult();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // On success the encoded bytes stay in the stream handed to the result; a false return is
        // recorded as COMPRESSION_INTERNAL.
        boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);

        if (compressed) {
            result.setResultSuccessful(stream, MultimediaSupportMimetypes.Image.JPEG, true);
        } else {
            ASLog.e(LOG_TAG + "Failed to compress bitmap");
            result.setError(CompressionError.COMPRESSION_INTERNAL);
        }

        return result;
    }

    /**
     * No size check here; thumbnails are always encoded at quality 100.
     */
    CompressionResult compressThumbnail(Bitmap bitmap) {
        return compressBitmap(bitmap, MAX_QUALITY);
    }
}
