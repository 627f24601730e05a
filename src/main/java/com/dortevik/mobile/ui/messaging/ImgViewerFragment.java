/*
 * Static image viewer built on PhotoView. The base class loads the thumbnail into it while zoom is
 * off. When the full file is downloaded, Picasso loads it scaled to fit and zoom is turned on.
 * Tapping the image toggles the host toolbar.
 */
package com.dortevik.mobile.ui.messaging;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.chrisbanes.photoview.PhotoView;
import com.dortevik.mobile.R;
import com.squareup.picasso.Picasso;

public class ImgViewerFragment extends BaseViewerFragment implements View.OnClickListener {
    private PhotoView mPhotoView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_viewer_img, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPhotoView = view.findViewById(R.id.photoView);
        // Zoom stays off until the full image has loaded, so the thumbnail and placeholder can't
        // be zoomed.
        mPhotoView.setZoomable(false);
        mPhotoView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.photoView && mToolbarVisibilityToggle != null) {
            mToolbarVisibilityToggle.changeToolbarVisibility();
        }
    }

    @Override
    public void fullMediaDownloaded(Uri fileUri, String mediaType) {
        super.fullMediaDownloaded(fileUri, mediaType);
        // fit with centerInside scales the image down to the view bounds and keeps its aspect
        // ratio.
        Picasso.get().load(fileUri).fit().centerInside().into(mPhotoView);
        mPhotoView.setZoomable(true);
    }

    @Override
    ImageView getMediaImageView() {
        return mPhotoView;
    }
}
