/*
 * GIF viewer for older API levels. It decodes the downloaded content into a Movie on a background
 * job and plays it in CustomGifView. While loading, the thumbnail ImageView is visible and the
 * custom view is gone. When the movie arrives, the two views swap visibility.
 */
package com.dortevik.mobile.ui.messaging;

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

public class GifViewerFragmentBelowApi28 extends GifViewerFragment implements GifDecoder.MovieDecodedListener {
    private CustomGifView mGifView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_viewer_gif_below_api_28, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGifView = view.findViewById(R.id.custom_gif_view);
        // Taps come from the custom view here, which is why onClick is overridden below.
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
        // Puts the thumbnail in front while the full GIF downloads.
        mGifImageView.setVisibility(View.VISIBLE);
        mGifView.setVisibility(View.GONE);
    }

    @Override
    public void fullMediaDownloaded(Uri fileUri, String mediaType) {
        super.fullMediaDownloaded(fileUri, mediaType);
        Activity activity = getActivity();
        if(activity != null) {
            try {
                // The opened stream passes to the decoder, which closes it. Without an activity,
                // nothing is decoded.
                mGifDecoder.decodeStreamToMovie(activity.getContentResolver().openInputStream(fileUri));
            } catch (FileNotFoundException e) {
                showErrorToast(R.string.FailedToOpenFile);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMovieDecoded(Movie gifMovie) {
        // Hides the thumbnail and shows the animated view in its place.
        mGifImageView.setVisibility(View.GONE);
        mGifView.setVisibility(View.VISIBLE);
        mGifView.setMovie(gifMovie);
    }

    @Override
    public void onClick(View v) {
        // Checks the custom view's id, because that is the only view this class gives a click
        // listener.
        if(v.getId() == R.id.custom_gif_view && mToolbarVisibilityToggle != null) {
            mToolbarVisibilityToggle.changeToolbarVisibility();
        }
    }
}
