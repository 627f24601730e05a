/*
 * Contract for MMS media processors: prepare a size-limited media result and a thumbnail from a
 * content Uri, and copy attributes onto an output file.
 */
package com.dortevik.android.asl.multimedia;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.dortevik.android.asl.multimedia.results.CompressionResult;

import java.io.File;

public interface IMmsMediaProcessor {

    // Compression results depend on this value. Don't change it unless you really need to
    int MAX_MEDIA_FILE_SIZE_BYTES = 500 * 1000;
    int MAX_THUMB_LONGEST_SIZE_PX = 500;

    /**
     * Bounds of the JPEG quality search for full-size images; the first quality tried is the
     * midpoint, 80.
     */
    int MAX_QUALITY = 100;
    int MIN_QUALITY = 60;

    CompressionResult prepareMedia(@NonNull Uri fileUri, @NonNull Context context);
    CompressionResult prepareThumbnail(@NonNull Uri fileUri, @NonNull Context context);

    void applyAttributes(@NonNull Uri fileUri, @NonNull Context context, @NonNull File targetFile);
}
