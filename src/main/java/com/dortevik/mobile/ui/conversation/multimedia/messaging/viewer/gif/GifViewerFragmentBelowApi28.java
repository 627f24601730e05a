/*
 * Shows a GIF with a CustomGifView. While full media loads, the shared image view is visible and
 * the custom view is hidden. After download, the content Uri is opened as a stream and given to
 * the decoder, which closes it. The decoded Movie then replaces the image view with the custom
 * view. The decode listener is active only between onStart and onStop. Clicks are matched on the
 * custom view's id, so the toolbar toggles from taps on the animation.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer.gif;

import android.app.Activity;
import android.graphics.Movie;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortevik.mobile.R;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class GifViewerFragmentBelowApi28 extends GifViewerFragment implements GifDecoder.MovieDecodedListener {

    private CustomGifView mGifView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_viewer_gif_below_api_28,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGifView = (CustomGifView) view.findViewById(R.id.custom_gif_view);
        // Set here, once, so taps reach onClick whether or not a movie has been decoded yet.
        mGifView.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mGifDecoder.registerMovieDecodedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mGifDecoder.unregisterMovieDecodedListener();
    }

    @Override
    public void startLoadingFullMedia() {
        super.startLoadingFullMedia();
        // Keeps the image view on screen and hides the animation view until onMovieDecoded swaps
        // them.
        mGifImageView.setVisibility(View.VISIBLE);
        mGifView.setVisibility(View.GONE);
    }

    @Override
    public void fullMediaDownloaded(Uri fileUri, String fileType) {
        super.fullMediaDownloaded(fileUri, fileType);
        Activity activity = getActivity();
        if (activity != null) {
            try {
                // The decoder owns and closes this stream. If a null Activity skips this block, no
                // decode starts and no message is shown.
                InputStream inp = activity.getContentResolver().openInputStream(fileUri);
                mGifDecoder.decodeStreamToMovie(inp);
            } catch (FileNotFoundException e) {
                showErrorToast(R.string.FailedToOpenFile);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMovieDecoded(Movie movie) {
        // The movie is not null-checked here, so a failed decode still swaps views and hands null
        // to setMovie.
        mGifImageView.setVisibility(View.GONE);
        mGifView.setVisibility(View.VISIBLE);
        mGifView.setMovie(movie);
    }

    @Override
    public void onClick(View view) {
        // Replaces the base check for gif_image_view, since here the animated content sits in
        // custom_gif_view.
        if (view.getId() == R.id.custom_gif_view) {
            if (mToolbarVisibilityToggle != null) {
                mToolbarVisibilityToggle.changeToolbarVisibility();
            }
        }
    }
}
