// Stand-in for the video library's SamplerClip, which no registry serves here: a video clip given
// by its Uri, with the width, height and rotation read from its metadata.
package com.bratezo.commonvideolibrary;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class SamplerClip {

    private final Context mContext;
    private final Uri mUri;
    private int mWidth;
    private int mHeight;
    private int mRotation;

    /**
     * Reads the metadata at once; values the clip does not give stay 0.
     */
    public SamplerClip(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            mWidth = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mHeight = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mRotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (RuntimeException ignored) {
            // An unreadable clip keeps 0 for every value; the resampler then reports the failure.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parse(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Context getContext() {
        return mContext;
    }

    public Uri getUri() {
        return mUri;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * The rotation in degrees (0, 90, 180 or 270) that the player applies on display.
     */
    public int getRotation() {
        return mRotation;
    }
}
