/*
 * Shrinks still images to fit the MMS size limit and builds their thumbnails. Post-processing runs
 * when the first-stage result exceeded the limit or the source is HEIC: it decodes the full
 * bitmap, then runs an outer binary search over the longest side between MIN_IMAGE_SIZE_PX and the
 * original size and, for each size, an inner binary search over JPEG quality. Both searches keep
 * their best result through chooseResultToKeep, which closes what it drops. Thumbnails are decoded
 * with a power-of-two sample size and encoded at full quality. applyAttributes opens the target
 * file, so that file must already be written.
 */
package com.dortevik.android.asl.multimedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.dortevik.android.asl.multimedia.errors.CompressionError;
import com.dortevik.android.asl.multimedia.results.CompressionResult;
import com.dortevik.android.asl.network.StreamUtils;
import com.dortevik.android.asl.utils.ASLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MmsImageProcessor extends MmsBaseCompressionProcessor {

    private static final String LOG_TAG = MmsImageProcessor.class.getSimpleName() + ": ";

    /**
     * Lower bound of the outer size search; the first resize tries the midpoint between this and
     * the original longest side.
     */
    private static final int MIN_IMAGE_SIZE_PX = 512;

    /**
     * Quality tries per bitmap; with bounds 60 and 100 the tries go 80, then 90 or 70, halving the
     * gap each time.
     */
    private static final int MAX_COMPRESSION_ITERATIONS = 5;

    /**
     * Cap on bitmaps compressed in the outer loop, counting the original size as the first.
     */
    private static final int MAX_RESIZE_ITERATIONS = 5;

    /**
     * HEIC sources are re-encoded even when already under the limit, since the output of this path
     * is JPEG.
     */
    private static final String IMAGE_HEIC = "image/heic";

    @Override
    public CompressionResult prepareThumbnail(@NonNull Uri fileUri, @NonNull Context context) {
        ASLog.d(LOG_TAG + "prepareThumbnail for Uri " + fileUri);

        CompressionResult result = new CompressionResult();
        // Bounds-only decode fills outWidth and outHeight without allocating pixels; a failure to
        // open the Uri stops here.
        BitmapFactory.Options boundOptions = decodeBoundsOptions(context, fileUri, result);

        if (!result.isSuccessful()) {
            return result;
        }

        Bitmap bitmap = decodeBitmap(context, boundOptions, fileUri, result);

        if (!result.isSuccessful()) {
            return result;
        }

        // The thumbnail is encoded at quality 100 with no size check.
        return compressThumbnail(bitmap);
    }

    @Override
    protected CompressionResult postProcess(@NonNull CompressionResult firstResult,
                                            @NonNull Uri fileUri,
                                            @NonNull Context context) {
        CompressionResult finalResult = firstResult;

        ASLog.d(LOG_TAG + "postProcess for Uri " + fileUri);

        final String mimeType = getMimetype(context, fileUri, firstResult);

        final boolean sizeExceeded = firstResult.getError() == CompressionError.MAX_SIZE_EXCEEDED;
        final boolean isHeic = mimeType.equals(IMAGE_HEIC);

        // Otherwise the first-stage result is returned as is.
        if (sizeExceeded || isHeic) {
            final CompressionResult sizeExceededResult = new CompressionResult();
            // Null options decode at full resolution; every resize below starts from this bitmap,
            // not from the last scaled one.
            Bitmap originalBitmap = decodeStreamWithOptions(context, null, fileUri, sizeExceededResult);

            if (sizeExceededResult.isSuccessful()) {
                // Search state: min and max bracket the longest side; a size that fits raises min,
                // one that exceeds lowers max.
                int dimension = Math.max(originalBitmap.getWidth(), originalBitmap.getHeight());

                boolean compressionFailed = false;
                boolean needResize = false;

                int max = dimension;
                int min = MIN_IMAGE_SIZE_PX;
                int resizeIterations = 0;
                Bitmap bitmap = originalBitmap;
                CompressionResult bestResult = null;

                while (true) {
                    // Each try runs its own quality search; success means some tried quality fit
                    // under the limit.
                    CompressionResult compressionResult = compressFullPictureBitmap(bitmap);

                    if (compressionResult.isSuccessful()) {
                        min = dimension;
                    } else {
                        if (compressionResult.getError() == CompressionError.MAX_SIZE_EXCEEDED) {
                            max = dimension;
                            needResize = true;
                        } else {
                            // Compression failed for other reason
                            compressionFailed = true;
                        }
                    }

                    bestResult = chooseResultToKeep(bestResult, compressionResult);

                    resizeIterations++;
                    // Stops when the very first try fits, on any non-size error, or after
                    // MAX_RESIZE_ITERATIONS bitmaps; once a resize was needed, the loop keeps
                    // refining until the cap even after a fit.
                    if (!needResize || compressionFailed || resizeIterations == MAX_RESIZE_ITERATIONS) {
                        break;
                    } else {
                        // Increase or decrease resize factor for next attempt based on current iteration quality
                        dimension = getAverage(min, max);
                        bitmap = resizeBitmap(originalBitmap, dimension);
                    }
                }

                // bestResult is non-null because the loop runs at least once; it is the latest
                // fitting result or, if none fit, the last failure.
                finalResult = bestResult;
            } else {
                // Decoding failed, so its error replaces the first-stage result.
                finalResult = sizeExceededResult;
            }
        }

        return finalResult;
    }

    /**
     * Encodes once and marks the result MAX_SIZE_EXCEEDED when the bytes exceed the limit; the
     * stream is kept so the caller can still choose or close it.
     */
    @NonNull
    private CompressionResult compressFullPictureBitmap(Bitmap bitmap, int quality) {
        CompressionResult result = compressBitmap(bitmap, quality);
        if (!result.isSuccessful()) {
            return result;
        }

        int fileSizeInBytes = result.getStream().toByteArray().length;
        printFileSizeInKB(fileSizeInBytes);

        // E.g. 520000 bytes gives -20000 and an exceeded result; exactly 500000 bytes still fits.
        int fileSizeLeftInBytes = MAX_MEDIA_FILE_SIZE_BYTES - fileSizeInBytes;
        ASLog.d(LOG_TAG + "delta " + fileSizeLeftInBytes);

        if (fileSizeLeftInBytes < 0) {
            result.setError(CompressionError.MAX_SIZE_EXCEEDED);
        }

        return result;
    }

    /**
     * Binary search on quality for one bitmap, at most MAX_COMPRESSION_ITERATIONS encodes; returns
     * a MAX_SIZE_EXCEEDED result when every tried quality is too big.
     */
    @NonNull
    private CompressionResult compressFullPictureBitmap(Bitmap bitmap) {
        // Get compression iteration result with highest quality factor, compressed under the limit
        CompressionResult bestResult = null;
        boolean compressionFailed = false;

        int min = MIN_QUALITY;
        int max = MAX_QUALITY;
        int compressionIterations = 0;

        do {
            compressionIterations++;
            // The midpoint rounds down: 60 and 100 give 80; if 80 fits the next is 90, if it
            // exceeds the next is 70.
            int compressionQuality = getAverage(min, max);
            ASLog.d(LOG_TAG + "Compress Iteration number " + compressionIterations
                    + ": Set quality to " + compressionQuality);

            CompressionResult result = compressFullPictureBitmap(bitmap, compressionQuality);

            if (result.isSuccessful()) {
                min = compressionQuality;
            } else {
                if (result.getError() == CompressionError.MAX_SIZE_EXCEEDED) {
                    max = compressionQuality;
                } else {
                    // Other error, stop iterating
                    compressionFailed = true;
                }
            }

            // A later fit replaces an earlier one; since min only rises on a fit, the later fit
            // has at least the same quality.
            bestResult = chooseResultToKeep(bestResult, result);
        } while (!compressionFailed && compressionIterations < MAX_COMPRESSION_ITERATIONS);


        // bestResult is non-null because the do loop runs at least once.
        if (bestResult.isSuccessful()) {
            int compressedSize = bestResult.getStream().toByteArray().length / 1024;
            ASLog.d(LOG_TAG + "size of compression result file is " + compressedSize);
        }

        return bestResult;
    }

    /**
     * Scales so the longest side equals dimension, keeping aspect ratio; e.g. 4000x3000 at 2256
     * gives ratio 0.564 and 2256x1692. Square images take the height branch.
     */
    private Bitmap resizeBitmap(Bitmap originalBitmap, int dimension) {
        int bitmapWidth = originalBitmap.getWidth();
        int bitmapHeight = originalBitmap.getHeight();

        double bitmapRatio;
        int newBitmapWidth;
        int newBitmapHeight;

        if (bitmapWidth > bitmapHeight) {
            bitmapRatio = (double) dimension / bitmapWidth;
            newBitmapWidth = dimension;
            newBitmapHeight = (int) (bitmapHeight * bitmapRatio);
        } else {
            bitmapRatio = (double) dimension / bitmapHeight;
            newBitmapHeight = dimension;
            newBitmapWidth = (int) (bitmapWidth * bitmapRatio);
        }

        return Bitmap.createScaledBitmap(originalBitmap, newBitmapWidth, newBitmapHeight, true);
    }

    private BitmapFactory.Options decodeBoundsOptions(Context context, Uri fileUri, CompressionResult result) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        decodeStreamWithOptions(context, options, fileUri, result);
        return options;
    }

    private Bitmap decodeBitmap(Context context, BitmapFactory.Options options, Uri fileUri, CompressionResult result) {
        // E.g. longest side 4000 gives sample size 4, so the decoded longest side is about 1000
        // px; RGB_565 uses two bytes per pixel and drops alpha.
        options.inSampleSize = calculateInSampleSize(options);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return decodeStreamWithOptions(context, options, fileUri, result);
    }

    private void printFileSizeInKB(int fileSizeInBytes) {
        long fileSizeInKB = fileSizeInBytes / 1024;
        ASLog.d(LOG_TAG + "file size is " + fileSizeInKB + " kb");
    }

    private Bitmap decodeStreamWithOptions(Context context, BitmapFactory.Options options, Uri fileUri, CompressionResult result) {
        Bitmap decodedBitmap = null;
        InputStream inputStream = openInputStream(context, fileUri, result);

        if (result.isSuccessful()) {
            decodedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            // With inJustDecodeBounds set, decodeStream returns null by design, so null counts as
            // a failure only for real decodes.
            if (decodedBitmap == null && (options == null || !options.inJustDecodeBounds)) {
                result.setError(CompressionError.FAIL_READ_STREAM);
            }
        }

        StreamUtils.closeInputStream(inputStream);
        return decodedBitmap;
    }

    private int calculateInSampleSize(BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        ASLog.d(LOG_TAG + "height " + height);
        ASLog.d(LOG_TAG + "width " + width);
        final int maxDimension = Math.max(height, width);
        int inSampleSize = 1;

        if (maxDimension > IMmsMediaProcessor.MAX_THUMB_LONGEST_SIZE_PX) {
            final int halfDimension = maxDimension / 2;

            // Doubles while half the longest side divided by the sample size stays above 500: for
            // 4000, half is 2000, giving 2, then 4, where 2000 / 4 = 500 stops. Sources of 500 px
            // or less keep 1.
            while ((halfDimension / inSampleSize) > IMmsMediaProcessor.MAX_THUMB_LONGEST_SIZE_PX) {
                inSampleSize *= 2;
            }
        }

        ASLog.d(LOG_TAG + "inSampleSize " + inSampleSize);
        return inSampleSize;
    }

    /**
     * Rounds toward min, so with max = min + 1 it returns min.
     */
    private int getAverage(int min, int max) {
        return min + (max - min) / 2;
    }

    /**
     * Returns ORIENTATION_NORMAL when the tag is missing or reading fails.
     */
    private int getMediaOrientation(@NonNull Uri fileUri, @NonNull Context context) {
        InputStream inputStream = null;
        int orientation = ExifInterface.ORIENTATION_NORMAL;

        try {
            inputStream = context.getContentResolver().openInputStream(fileUri);
            ExifInterface exif = new ExifInterface(inputStream);

            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, orientation);
        } catch (IOException e) {
            ASLog.e(LOG_TAG + "Failed to get media orientation", e);
        } finally {
            StreamUtils.closeInputStream(inputStream);
        }

        return orientation;
    }

    /**
     * Copies the source Uri's EXIF orientation onto the written target file; IO errors are logged
     * and otherwise ignored.
     */
    @Override
    public void applyAttributes(@NonNull Uri fileUri,
                                @NonNull Context context,
                                @NonNull File targetFile) {
        try {
            ExifInterface exifInterface = new ExifInterface(targetFile.getAbsolutePath());
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION,
                    String.valueOf(getMediaOrientation(fileUri, context)));
            exifInterface.saveAttributes();
        } catch (IOException ex) {
            ASLog.e(LOG_TAG + "Failed to apply attributes", ex);
        }
    }

    /**
     * Keeps one of two results and calls close on the other: a success beats a failure, a later
     * success beats an earlier one, and between two failures the later one is kept.
     */
    private CompressionResult chooseResultToKeep(@Nullable CompressionResult firstResult, @NonNull CompressionResult secondResult) {
        if (firstResult == null) {
            return secondResult;
        } else if (!firstResult.isSuccessful()) {
            firstResult.close();
            return secondResult;
        } else if (secondResult.isSuccessful()) {
            firstResult.close();
            return secondResult;
        } else {
            secondResult.close();
            return firstResult;
        }
    }
}
