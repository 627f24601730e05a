/*
 * GIF viewer for API 28 and newer. Once the download finishes, it resolves the file through the
 * presenter and decodes it into a Drawable off the UI thread. The result is shown in the same
 * ImageView that held the thumbnail, and animation starts when the drawable is animated. The
 * listener is registered only while started, so a decode that finishes after onStop is discarded.
 */
package com.dortevik.mobile.ui.messaging;

import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dortevik.mobile.R;

import java.io.File;

@RequiresApi(api = Build.VERSION_CODES.P)
public class GifViewerFragmentAtLeastApi28 extends GifViewerFragment implements GifDecoder.DrawableDecodedListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_viewer_gif_at_least_api_28, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mGifDecoder.registerDrawableDecodedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mGifDecoder.unregisterDrawableDecodedListener();
    }

    @Override
    public void fullMediaDownloaded(Uri fileUri, String mediaType) {
        super.fullMediaDownloaded(fileUri, mediaType);
        // The base call hides the progress bar first, then decoding begins.
        startAnimation(fileUri);
    }

    private void startAnimation(Uri fileUri) {
        // A null URI does nothing further. The progress bar is already hidden by the base call.
        if (fileUri != null) {
            File file = mMediaViewerPresenter.getFileFromUri(fileUri);
            if (file != null) {
                mGifDecoder.decodeFileToDrawable(file);
            } else {
                showErrorToast(R.string.FailedToOpenFile);
            }
        }
    }

    @Override
    public void onDrawableDecoded(Drawable drawable) {
        if (drawable != null) {
            // The tap listener is set only after a successful decode, so toolbar toggling starts
            // once the full GIF is shown.
            mGifImageView.setOnClickListener(this);
            mGifImageView.setImageDrawable(drawable);
            // A drawable that is not animated is still displayed, but the user is told the
            // animation can't play.
            if (drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).start();
            } else {
                showErrorToast(R.string.UnableToShowAnimation);
            }
        } else {
            showErrorToast(R.string.FailedToOpenFile);
        }
    }
}
