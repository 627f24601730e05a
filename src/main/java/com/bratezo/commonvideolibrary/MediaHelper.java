package com.bratezo.commonvideolibrary;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/**
 * Helper class for media queries
 */
public class MediaHelper {

    /**
     * MIME type for AVC/H264 codec
     */
    public final static String MIME_TYPE_AVC = "video/avc";

    /**
     * Get the duration of the given video file
     * @param context The context
     * @param uri The uri of the file
     * @return The duration of the video file
     */
    public static int GetDuration(Context context, Uri uri) {
        // The duration from MediaMetadataRetriever is in milliseconds, and 0 means it is absent.
        return GetMediaMetadataRetrieverPropertyInteger(context, uri, MediaMetadataRetriever.METADATA_KEY_DURATION, 0);
    }

    /**
     * Get the width of the given video file
     * @param context The context
     * @param uri The uri of the file
     * @return The width of the video file
     */
    public static int GetWidth(Context context, Uri uri) {
        return GetMediaMetadataRetrieverPropertyInteger(context, uri, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, 0);
    }

    /**
     * Get the height of the given video file
     * @param context The context
     * @param uri The uri of the file
     * @return The height of the video file
     */
    public static int GetHeight(Context context, Uri uri) {
        return GetMediaMetadataRetrieverPropertyInteger(context, uri, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, 0);
    }

    /**
     * Get the bit rate of the given video file
     * @param context The context
     * @param uri The uri of the file
     * @return The bit rate of the video file
     */
    public static int GetBitRate(Context context, Uri uri) {
        return GetMediaMetadataRetrieverPropertyInteger(context, uri, MediaMetadataRetriever.METADATA_KEY_BITRATE, 0);
    }

    /**
     * Get the rotation of the given video file
     * @param context The context
     * @param uri The uri of the file
     * @return The rotation of the video file
     */
    public static int GetRotation(Context context, Uri uri) {
        // The rotation is in degrees, for example 90 for portrait video, and 0 means it is absent.
        return GetMediaMetadataRetrieverPropertyInteger(context, uri, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, 0);
    }

    /**
     * Returns defaultValue only when the key has no value. Any exception from setDataSource or
     * parseInt goes to the caller.
     */
    public static int GetMediaMetadataRetrieverPropertyInteger(Context context, Uri uri, int key, int defaultValue) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(context, uri);

            String propertyString = mediaMetadataRetriever.extractMetadata(key);

            if ( propertyString == null ) {
                return defaultValue;
            }
            else {
                // Throws NumberFormatException on text that is not a plain integer, such as "12.5" or
                // an empty string.
                return Integer.parseInt(propertyString);
            }
        }
        finally {
            try {
                mediaMetadataRetriever.release();
            }
            catch (Exception ignored) {
                // Nothing more can be done if releasing fails.
            }
        }
    }
}
