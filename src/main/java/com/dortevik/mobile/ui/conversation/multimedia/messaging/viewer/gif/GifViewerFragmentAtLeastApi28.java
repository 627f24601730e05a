/*
 * Shows a GIF with ImageDecoder. Once the full file is downloaded, its Uri is resolved to a File
 * and decoded off the UI thread into a Drawable. The Drawable is set on the shared image view and
 * started if it is animated. The listener is active only between onStart and onStop. Decode
 * results that arrive while the fragment is stopped are therefore dropped.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer.gif;

import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortevik.mobile.R;

import java.io.File;

public class GifViewerFragmentAtLeastApi28 extends GifViewerFragment implements GifDecoder.DrawableDecodedListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_viewer_gif_at_least_api_28,
                container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so a result that arrives after onStop never
        // touches the views.
        mGifDecoder.registerDrawableDecodedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mGifDecoder.unregisterDrawableDecodedListener();
    }

    @Override
    public void fullMediaDownloaded(Uri fileUri, String fileType) {
        super.fullMediaDownloaded(fileUri, fileType);
        startAnimation(fileUri);
    }

    /**
     * A null Uri is ignored without a message, and a Uri that does not resolve to a File shows the
     * open-failure toast.
     */
    private void startAnimation(Uri uri) {
        if (uri != null) {
            File file = mMediaViewerPresenter.getFileFromUri(uri);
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
            // The click listener is attached only after a successful decode, so taps toggle the
            // toolbar only once content is shown.
            mGifImageView.setOnClickListener(this);
            mGifImageView.setImageDrawable(drawable);
            // A still image is still displayed, but the user is told it cannot be animated.
            if (drawable instanceof AnimatedImageDrawable ) {
                ((AnimatedImageDrawable) drawable).start();
            } else {
                showErrorToast(R.string.UnableToShowAnimation);
            }
        } else {
            showErrorToast(R.string.FailedToOpenFile);
        }
    }
}
