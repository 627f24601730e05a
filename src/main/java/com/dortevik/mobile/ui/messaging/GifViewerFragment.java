/*
 * Shared base for both GIF viewers. It finds the ImageView that holds the thumbnail and owns one
 * GifDecoder for the subclass to use. A tap on that view toggles the host toolbar.
 */
package com.dortevik.mobile.ui.messaging;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dortevik.mobile.R;

public abstract class GifViewerFragment extends BaseViewerFragment implements View.OnClickListener {
    protected ImageView mGifImageView;
    /**
     * One decoder per fragment. Each subclass registers its own listener kind while started.
     */
    protected GifDecoder mGifDecoder = new GifDecoder();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)  {
        super.onViewCreated(view, savedInstanceState);
        mGifImageView = view.findViewById(R.id.gif_image_view);
    }

    @Override
    ImageView getMediaImageView() {
        return mGifImageView;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.gif_image_view && mToolbarVisibilityToggle != null) {
            mToolbarVisibilityToggle.changeToolbarVisibility();
        }
    }
}
