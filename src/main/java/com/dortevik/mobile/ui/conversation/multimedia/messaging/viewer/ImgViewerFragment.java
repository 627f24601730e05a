/*
 * Shows an image in a PhotoView. Tapping the image toggles the host toolbar, and zooming stays off
 * until the full image has downloaded and replaced the thumbnail.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.dortevik.mobile.R;
import com.squareup.picasso.Picasso;

public class ImgViewerFragment extends BaseViewerFragment implements View.OnClickListener {

    private PhotoView mPhotoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_viewer_img, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPhotoView = (PhotoView) view.findViewById(R.id.photoView);
        // Zoom stays off while only a thumbnail or placeholder is shown; fullMediaDownloaded turns
        // it on.
        mPhotoView.setZoomable(false);
        mPhotoView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only taps on the photo toggle the toolbar, and only if the host implements
        // ToolbarVisibilityToggle.
        if (v.getId() == R.id.photoView) {
            if (mToolbarVisibilityToggle != null) {
                mToolbarVisibilityToggle.changeToolbarVisibility();
            }
        }
    }

    @Override
    public void fullMediaDownloaded(Uri mediaUri, String mimeType) {
        super.fullMediaDownloaded(mediaUri, mimeType);
        // Loads the full image scaled to fit inside the view, after the base call has hidden the
        // progress bar.
        Picasso.get().load(mediaUri).fit().centerInside().into(mPhotoView);
        mPhotoView.setZoomable(true);
    }

    @Override
    protected ImageView getMediaImageView() {
        return mPhotoView;
    }

}
