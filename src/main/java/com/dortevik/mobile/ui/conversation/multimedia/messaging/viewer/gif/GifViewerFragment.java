/*
 * Base for the GIF viewer screens. It finds the shared gif_image_view, exposes it as the media
 * image view, and owns one GifDecoder for subclasses. A click on that view toggles toolbar
 * visibility when a toggle is present.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer.gif;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer.BaseViewerFragment;

abstract public class GifViewerFragment extends BaseViewerFragment implements View.OnClickListener {

    protected ImageView mGifImageView;
    protected GifDecoder mGifDecoder = new GifDecoder();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each subclass layout must contain gif_image_view, or later uses of this field fail.
        mGifImageView = (ImageView) view.findViewById(R.id.gif_image_view);
    }

    @Override
    protected ImageView getMediaImageView() {
        return mGifImageView;
    }

    @Override
    public void onClick(View view) {
        // Only clicks on gif_image_view count; the toggle may be null, so it is checked first.
        if (view.getId() == R.id.gif_image_view) {
            if (mToolbarVisibilityToggle != null) {
                mToolbarVisibilityToggle.changeToolbarVisibility();
            }
        }
    }
}
