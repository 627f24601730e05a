/*
 * Prepares videos for MMS and their thumbnails. When the first-stage result exceeded the size
 * limit, postProcess resamples the clip into a temporary MP4 under the media path, reads that file
 * into a new result and deletes it. An empty media path turns that step into COMPRESSION_INTERNAL.
 * Thumbnails are the frame at time zero, scaled so the longest side is at most
 * MAX_THUMB_LONGEST_SIZE_PX and encoded as JPEG at full quality. Attributes are not copied for
 * videos.
 */
package com.dortevik.android.asl.multimedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortevik.android.asl.multimedia.errors.CompressionError;
import com.dortevik.android.asl.multimedia.results.CompressionResult;
import com.dortevik.android.asl.utils.ASLog;
import com.bratezo.commonvideolibrary.SamplerClip;
import com.bratezo.commonvideolibrary.VideoResampler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

class MmsVideoProcessor extends MmsBaseCompressionProcessor {

    private static final String LOG_TAG = MmsVideoProcessor.class.getSimpleName() + ": ";

    /**
     * Resampler try count; it and DOWNSCALE_FACTOR_PER_ITERATION are handed to resampleClip
     * unchanged.
     */
    private static final int MAX_COMPRESSION_ITERATIONS = 3;

    private static final int DOWNSCALE_FACTOR_PER_ITERATION = 2;

    private final String mMediaPath;

    /**
     * Null or empty paths are stored as "", which handleLargeFile treats as no place to write the
     * resampled file.
     */
    public MmsVideoProcessor(final String mediaPath) {
        if (TextUtils.isEmpty(mediaPath)) {
            mMediaPath = "";
        } else {
            mMediaPath = mediaPath;
        }
    }

    private CompressionResult handleLargeFile(@NonNull final Uri filePath,
                                              @NonNull Context context) {
        ASLog.d(LOG_TAG + " handleLargeFile: file is too big, resample video");

        if (mMediaPath.isEmpty()) {
            CompressionResult result = new CompressionResult();
            result.setError(CompressionError.COMPRESSION_INTERNAL);
            return result;
        }

        return recompressFileMediaApi(filePath, context);
    }

    private CompressionResult recompressFileMediaApi(@NonNull final Uri filePath,
                                                     @NonNull Context context) {

        // Dimensions and rotation come from the source clip; the resampler gets the byte limit up
        // front.
        SamplerClip clip = new SamplerClip(context, filePath);
        int width = clip.getWidth();
        int height = clip.getHeight();
        int rotation = clip.getRotation();
        VideoResampler resampler = new VideoResampler(MAX_MEDIA_FILE_SIZE_BYTES);

        // Height and width have to correspond to current rotation value at recompress timeline
        if (rotation % 180 == 0) {
            resampler.setOutputResolution(width, height);
        } else {
            // Rotation 90 or 270: a clip reporting 1920x1080 is set to 1080x1920.
            resampler.setOutputResolution(height, width);
        }

        // Output frame rate is fixed at 15 fps whatever the source rate.
        resampler.setOutputFrameRate(15);

        // Temporary output name from a random long under the media path; the file is deleted once
        // read back.
        String filename = mMediaPath
                + "/"
                + new Random().nextLong()
                + ".mp4";

        VideoResampler.EncodeResult encodeResult = resampler.resampleClip(clip,
                Uri.parse(filename),
                MAX_COMPRESSION_ITERATIONS,
                DOWNSCALE_FACTOR_PER_ITERATION);

        CompressionResult result = new CompressionResult();
        if (encodeResult == VideoResampler.EncodeResult.SUCCESS) {
            setupResultFromFile(filename, result);
        } else {
            // Only FAIL_STREAM_TOO_BIG maps back to MAX_SIZE_EXCEEDED; any other non-success
            // becomes COMPRESSION_INTERNAL.
            if (encodeResult == VideoResampler.EncodeResult.FAIL_STREAM_TOO_BIG) {
                ASLog.e(LOG_TAG + "recompress error " + encodeResult +
                        ", setting file too big error");
                result.setError(CompressionError.MAX_SIZE_EXCEEDED);
            } else {
                ASLog.e(LOG_TAG + "recompress error " + encodeResult +
                        ", setting error");
                result.setError(CompressionError.COMPRESSION_INTERNAL);
            }
        }

        return result;
    }

    @Override
    protected CompressionResult postProcess(@NonNull CompressionResult result,
                                            @NonNull Uri fileUri,
                                            @NonNull Context context) {
        // Only an oversized first-stage result triggers resampling; any other result, success or
        // error, passes through.
        return result.getError() == CompressionError.MAX_SIZE_EXCEEDED
                ? handleLargeFile(fileUri, context)
                : result;
    }

    /**
     * Loads the resampled file into result as MP4 and deletes the file in the finally block,
     * whether or not reading worked.
     */
    private void setupResultFromFile(@NonNull String filePath,
                                     @NonNull CompressionResult result) {
        File file = new File(filePath);
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            ReadBuffer readBuffer = new ReadBuffer();
            // readInputStream records read errors on result, so the MP4 data is written only when
            // the read left result successful.
            readInputStream(inputStream, readBuffer, result);

            if (result.isSuccessful()) {
                final String mimeType = MultimediaSupportMimetypes.Video.MP4;
                writeDataToResultStream(readBuffer, mimeType, result);
                ASLog.d(LOG_TAG + "recompress successful, reading file done, size " + result.getStream().size());
            }
        } catch (FileNotFoundException e) {
            // A missing output file after a reported SUCCESS is treated as an internal error.
            result.setError(CompressionError.COMPRESSION_INTERNAL);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ASLog.w(LOG_TAG + "recompress successful: failed to close inputStream");
                }
            }

            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public CompressionResult prepareThumbnail(@NonNull final Uri fileUri,
                                              @NonNull final Context context) {
        ASLog.d(LOG_TAG + "prepareThumbnail for Uri " + fileUri);

        CompressionResult result = new CompressionResult();
        // Frame errors are reported through result, so bitmap is used only when it stays
        // successful.
        final Bitmap bitmap = getFirstFrameBitmap(context, fileUri, result);

        if (!result.isSuccessful()) {
            return result;
        }

        return compressThumbnail(getScaledBitmap(bitmap));
    }

    private Bitmap getFirstFrameBitmap(@NonNull Context context,
                                       @NonNull Uri fileUri,
                                       @NonNull CompressionResult result) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;

        try {
            retriever.setDataSource(context, fileUri);
            // Zero seconds in microseconds is 0; OPTION_CLOSEST asks for the frame nearest that
            // time rather than the nearest sync frame.
            long timeUs = TimeUnit.MICROSECONDS.convert(0, TimeUnit.SECONDS);
            int option = MediaMetadataRetriever.OPTION_CLOSEST;
            bitmap = retriever.getFrameAtTime(timeUs, option);

            if (bitmap == null) {
                result.setError(CompressionError.FAIL_READ_STREAM);
            }
        } catch (IllegalArgumentException exception) {
            // An invalid Uri throws IllegalArgumentException from setDataSource and is reported as
            // FAIL_OPEN_STREAM.
            ASLog.e(LOG_TAG + "Failed to get first frame. Uri is invalid", exception);
            result.setError(CompressionError.FAIL_OPEN_STREAM);
        } finally {
            try {
                // release runs on every path; its IOException also yields FAIL_OPEN_STREAM, even
                // when a frame was read.
                retriever.release();
            } catch (IOException exception) {
                ASLog.e(LOG_TAG + "Failed to get first frame. Uri is invalid", exception);
                result.setError(CompressionError.FAIL_OPEN_STREAM);
            }
        }

        return bitmap;
    }

    private Bitmap getScaledBitmap(@NonNull Bitmap bitmap) {
        // Frames whose longest side is 500 px or less are kept unscaled.
        if (needScaleBitmap(bitmap)) {
            return scaleBitmap(bitmap);
        } else {
            return bitmap;
        }
    }

    private boolean needScaleBitmap(@NonNull Bitmap bitmap) {
        return getLongestSize(bitmap) > MAX_THUMB_LONGEST_SIZE_PX;
    }

    private float getLongestSize(@NonNull Bitmap bitmap) {
        return Math.max(bitmap.getWidth(), bitmap.getHeight());
    }

    private Bitmap scaleBitmap(@NonNull Bitmap bitmap) {
        // The factor divides both sides so the longest becomes 500: 1920x1080 gives 3.84 and
        // 500x281; filtering is off.
        float factor = getLongestSize(bitmap) / MAX_THUMB_LONGEST_SIZE_PX;

        return Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() / factor),
                Math.round(bitmap.getHeight() / factor),
                false);
    }

    @Override
    public void applyAttributes(@NonNull Uri fileUri,
                                @NonNull Context context,
                                @NonNull File targetFile) {
        // not used for videos
    }
}
